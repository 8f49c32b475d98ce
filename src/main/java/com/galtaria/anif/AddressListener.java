/*
 * Callback interface through which an AddressObject is handed to a listener.
 */
package com.galtaria.anif;

import com.galtaria.anif.ObjectsClasses.AddressObject;

public interface AddressListener {
    void onReciveAddress(AddressObject addressObject);
}
