package mez.apotex;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the custom permission name declared by the app package.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE="mez.apotex.permission.MAPS_RECEIVE";
    }
}
