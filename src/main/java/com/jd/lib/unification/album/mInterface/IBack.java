package com.jd.lib.unification.album.mInterface;

public interface IBack {

    void onCooActivityBack(String path);
}
