/*
 * Stand-in for the Alimama promotion SDK's entity (stubs/): a plain cloneable holder.
 */
package com.alimama.mobile.csdk.umupdate.models;

public class MMEntity implements Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
