/*
 * Stand-in for the Alimama promotion SDK's promoter (stubs/): the fields the app reads.
 */
package com.alimama.mobile.csdk.umupdate.models;

public class Promoter {
    public String app_package_name;
    public int landing_type;
    public String url;
    public String url_in_app;
}
