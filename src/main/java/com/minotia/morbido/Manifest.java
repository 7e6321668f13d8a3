package com.minotia.morbido;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from the manifest's declared permission; package prefix keeps the name unique.
         */
        public static final String C2D_MESSAGE="com.minotia.morbido.permission.C2D_MESSAGE";
    }
}
