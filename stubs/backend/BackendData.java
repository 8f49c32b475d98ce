// Stand-in for the app's server, used by the tests and the start: the data it keeps in memory.
package backend;

import java.util.List;
import java.util.Map;

/**
 * The server's state: what seed.json holds (read by Gson, snake_case keys), and what requests add to it.
 */
class BackendData {

    AppVersion appVersion;
    String storeImage;
    String storeIcon;
    String productImage;
    List<String> stepTexts;
    List<City> cities;
    List<Region> regions;
    List<Store> stores;
    List<TmPackage> tmPackages;
    List<DiscountCode> discountCodes;
    List<User> users;
    Map<String, Integer> tokens;
    List<Address> addresses;
    List<Member> members;
    List<Point> points;
    List<Order> orders;
    Referral referral;
    Telnif telnif;

    static class AppVersion {
        int latestVersion;
        int minVersion;
        String link;
    }

    static class City {
        int id;
        String faName;
    }

    static class Region {
        int id;
        int cityId;
        String name;
    }

    static class Store {
        int id;
        int cityId;
        int category;
        String name;
        String address;
        int deliveryCost;
        int isOnlineOrder;
        int isOpen;
        String workingHours;
        double latitude;
        double longitude;
        String features;
        List<Integer> regionIds;
        String telephone;
        String telegram;
        String telegramBot;
        String instagram;
        String createdAt;
        int visitCount;
        List<MenuCategory> menu;
    }

    static class MenuCategory {
        int id;
        String name;
        List<Product> product;
    }

    static class Product {
        int id;
        String name;
        String details;
        boolean noImage;
        int price;
        int off;
        int active;
        int count;
        int tm;
    }

    static class TmPackage {
        int id;
        String name;
        int price;
        int off;
        int tm;
    }

    static class DiscountCode {
        String code;
        int percent;
        int amount;
    }

    static class User {
        int id;
        String phoneNumber;
        String password;
        String tmPassword;
        String email;
        String firstName;
        String lastName;
        String anifCode;
        String userName;
        String birthday;
        String status;
        String type;
        int tm;
        boolean telnif;
        boolean referred;
    }

    static class Address {
        int id;
        int userId;
        String nickName;
        String address;
    }

    static class Member {
        int userId;
        int storeId;
        int tm;
    }

    static class Point {
        int id;
        int userId;
        int storeId;
        double point;
        String text;
        String date;
    }

    static class Order {
        int id;
        int userId;
        int storeId;
        String date;
        List<Item> items;
        int cost;
        int off;
        int deliveryStatus;
        int deliveryCost;
        String deliveryAddress;
        String deliveryAddressName;
        int paymentType;
        String explain;
        int step;
    }

    static class Item {
        int productId;
        String name;
        int price;
        int offPrice;
        int tm;
        int count;
    }

    static class Referral {
        String explain;
        String img;
        int bonusTm;
    }

    static class Telnif {
        int storeId;
        String mediaLink;
        String gifLink;
        int mediaType;
        String explain;
        String description;
        int timer;
        int startTimer;
        String startupId;
        String expireDate;
        List<Student> students;
    }

    static class Student {
        int id;
        int userId;
        String fullName;
        String stuId;
        String addressId;
    }
}
