package com.leo.beauty.utils;

/*
* 网络请求的类型
* */
public enum HTTP_METHOD {
    GET,//get 方式请求网络
    POST,//POST方式请求网络
    DOWNLOAD
}
