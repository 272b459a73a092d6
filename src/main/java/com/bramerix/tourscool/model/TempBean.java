/*
 * Holds one name string, given through the only declared constructor.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class TempBean  implements Serializable{

    public String name;

    public TempBean(String name){
        this.name = name;
    }
}
