/*
 * Plain public fields that every record subclass inherits, plus getKeys, which lists those field
 * names by reflection.
 */
package com.jd.jrapp.library.sgm.http.request;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Fields every record carries (SDK, app, device and network); ApmManager sends those shared by a
 * batch once, under "base".
 */
public class ApmBaseRequestInfo {
    public String v;
    public String ap;
    public String osb;
    public long ltm;
    public String type;
    public String gid;
    public String ne;
    public String ca;
    public String res;
    public String dev;
    public String amv;
    public String apv;
    public String uid;
    public String ch;
    public String nes;
    public String und;
    public String cpu;
    public String mf;
    public String mod;
    public String osv;
    public int sdi;
    public int rot;
    public String cne;
    public int ccs;
    public int cmf;
    public int cca;
    public int rts;
    public float sts;
    public long iws;
    public long irs;
    public String lbt;

    /**
     * getDeclaredFields covers only this class, so subclass fields are never included, and static
     * fields are skipped. The reflection API does not fix the order of the names.
     */
    public static ArrayList<String> getKeys() {
        ArrayList<String> keys = new ArrayList<>();
        for (Field field : ApmBaseRequestInfo.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                keys.add(field.getName());
            }
        }
        return keys;
    }
}
