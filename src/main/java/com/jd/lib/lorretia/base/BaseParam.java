/*
 * Carries the session options as public fields, most of them named by one or two letters, and
 * moves them through a Parcel by reflection. writeToParcel and readFromParcel both walk the
 * instance fields sorted by name, so the two sides always agree on order. Adding, renaming or
 * removing a field changes that order, so a parcel written with one set of fields cannot be read
 * with another.
 */
package com.jd.lib.lorretia.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The session options every picker/maker param carries, under the short names that the param
 * builders and MediaSessionUtils read. Parcelled field by field, in name order.
 */
public class BaseParam implements Parcelable {
    public String sessionContextId;
    /** channel */
    public String f;
    public String p, S, L0, M0, m, t, y, z, A, W0;
    public boolean b, c, d, e, g, h, i, j, k, l, n, o, q, r, v;
    public boolean B, L, M, O, P, Q, T, U, V, W, Y, Z, Y0, V0;
    public boolean w0, x0, y0, z0, A0, B0, C0, D0, E0, F0, G0, H0, I0;
    public boolean J0, K0, O0, P0, R0, S0, b1, c1;
    public int C, D, R, u, w, x, e1;
    public long E, F;

    public BaseParam() {
    }

    protected BaseParam(Parcel in) {
        readFromParcel(in);
    }

    /** Whether the capture pages are offered. */
    public boolean isCaptureOffered() {
        return e1 == 1;
    }

    /**
     * Each value comes back boxed and Field.set unboxes it into the field, so the values must
     * arrive in the same sorted order that writeToParcel used.
     */
    public void readFromParcel(Parcel source) {
        try {
            for (Field field : fields()) {
                field.set(this, source.readValue(BaseParam.class.getClassLoader()));
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            for (Field field : fields()) {
                dest.writeValue(field.get(this));
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getDeclaredFields returns fields in no fixed order, hence the sort by name. Static fields
     * such as CREATOR are skipped, and only BaseParam's own fields are listed, so fields a
     * subclass adds are never parcelled here.
     */
    private static List<Field> fields() {
        List<Field> list = new ArrayList<>();
        for (Field field : BaseParam.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                list.add(field);
            }
        }
        list.sort(Comparator.comparing(Field::getName));
        return list;
    }

    public static final Creator<BaseParam> CREATOR = new Creator<BaseParam>() {
        @Override
        public BaseParam createFromParcel(Parcel source) {
            return new BaseParam(source);
        }

        @Override
        public BaseParam[] newArray(int size) {
            return new BaseParam[size];
        }
    };
}
