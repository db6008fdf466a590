package com.mivaro.sweeper.bean;

import com.google.gson.Gson;

/**
 * One Gson for the classes that implement this.
 */
public interface GsonInterface {

    Gson mGson = new Gson();
}
