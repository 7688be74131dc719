/*
 * Holds one parsed update record. Gson fills these fields by matching their names to the keys of
 * the JSON text, as in the default record VersionSP keeps. VersionManager then reads the version
 * code and the force list to choose which callback to fire. The setters and getters only store or
 * return their fields and check nothing.
 */
package com.valdelix.gpspro.version;

import java.util.List;

public class VersionBean {

    private String app;
    private String versionName;
    private boolean ifForce;
    private int versionCode;
    /**
     * May be null or empty when the JSON omits the key or gives []; VersionManager checks both
     * before walking it and forces an update only when one entry's code equals the running
     * build's.
     */
    private List<ForceVersionBean> forceVersion;


    public String getApp() {
        return app;
    }

    public List<ForceVersionBean> getForceVersion() {
        return forceVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isIfForce() {
        return ifForce;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setForceVersion(List<ForceVersionBean> forceVersion) {
        this.forceVersion = forceVersion;
    }

    public void setIfForce(boolean ifForce) {
        this.ifForce = ifForce;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public static class ForceVersionBean {
        /**
         * versionName : 强更版本号
         * versionCode : 强更版本号
         */

        private String versionName;
        /**
         * The only field of an entry that VersionManager compares; versionName is carried along
         * but not read there.
         */
        private int versionCode;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    @Override
    public String toString() {
        // The nested entries print through the List's own toString, so they show as plain object
        // references, since ForceVersionBean defines no toString.
        return "VersionBean{" +
                "app='" + app + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", ifForce=" + ifForce +
                ", forceVersion=" + forceVersion +
                '}';
    }
}
