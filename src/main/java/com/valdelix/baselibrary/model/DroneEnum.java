/*
 * Enumerates drone identifiers, each tied to a lowercase text code, and valueByString turns
 * received text back into a constant, falling back to no_drone. The code suffix is the constant's
 * number written in hexadecimal, so drone10 carries "dronea" and drone16 carries "drone10"; from
 * drone10 on, the constant name and its code differ.
 */
package com.valdelix.baselibrary.model;

public enum  DroneEnum {
    no_drone("no_drone"),
    drone1("drone1"),
    drone2("drone2"),
    drone3("drone3"),
    drone4("drone4"),
    drone5("drone5"),
    drone6("drone6"),
    drone7("drone7"),
    drone8("drone8"),
    drone9("drone9"),
    drone10("dronea"),
    drone11("droneb"),
    drone12("dronec"),
    drone13("droned"),
    drone14("dronee"),
    drone15("dronef"),
    drone16("drone10"),
    drone17("drone11"),
    drone18("drone12"),
    drone19("drone13"),
    drone20("drone14"),
    drone21("drone15"),
    drone22("drone16"),
    drone23("drone17"),
    drone24("drone18"),
    drone25("drone19"),
    drone26("drone1a"),
    drone27("drone1b"),
    drone28("drone1c"),
    drone29("drone1d"),
    drone30("drone1e"),
    drone31("drone1f"),
    drone32("drone20"),
    drone33("drone21"),
    drone34("drone22"),
    drone35("drone23"),
    drone36("drone24"),
    drone37("drone25"),
    drone38("drone26"),
    drone39("drone27"),
    drone40("drone28"),
    drone41("drone29"),
    drone42("drone2a"),
    drone43("drone2b"),
    drone44("drone2c"),
    drone45("drone2d"),
    drone46("drone2e"),
    drone47("drone2f"),
    drone48("drone30"),
    drone49("drone31"),
    drone50("drone32"),
    drone51("drone33"),
    drone52("drone34"),
    drone53("drone35"),
    drone54("drone36"),
    drone55("drone37"),
    drone56("drone38"),
    drone57("drone39"),
    drone58("drone3a"),
    drone59("drone3b"),
    drone60("drone3c"),
    drone61("drone3d"),
    drone62("drone3e"),
    drone63("drone3f"),
    drone64("drone40"),
    drone65("drone41"),
    drone66("drone42"),
    drone67("drone43"),
    drone68("drone44"),
    drone69("drone45"),
    drone70("drone46"),
    drone71("drone47"),
    drone72("drone48"),
    drone73("drone49"),
    drone74("drone4a"),
    drone75("drone4b"),
    drone76("drone4c"),
    drone77("drone4d"),
    drone78("drone4e"),
    drone79("drone4f"),
    drone80("drone50"),
    drone81("drone51"),
    drone82("drone52"),
    drone83("drone53"),
    drone84("drone54"),
    drone85("drone55"),
    drone86("drone56"),
    drone87("drone57"),
    drone88("drone58"),
    drone89("drone59"),
    drone90("drone5a"),
    drone91("drone5b"),
    drone92("drone5c"),
    drone93("drone5d"),
    drone94("drone5e"),
    drone95("drone5f"),
    drone96("drone60"),
    drone97("drone61"),
    drone98("drone62"),
    drone99("drone63"),
    drone100("drone64"),
    drone101("drone65"),
    drone102("drone66"),
    drone103("drone67"),
    drone104("drone68"),
    drone105("drone69");


    /**
     * This is the text code that valueByString compares against. It differs from name() for
     * drone10 onward, so lookups by code must go through getDrone rather than the generated
     * valueOf.
     */
    private String drone;
    DroneEnum(String s) {
        this.drone = s;
    }

    /**
     * Compares the whole string against each code in declaration order and returns no_drone when
     * none matches. A null argument throws NullPointerException at the contains call. For example,
     * "drone10" returns drone16, not drone10, and "drone1" matches drone1 exactly.
     */
    public static DroneEnum valueByString(String v){
        String txt = v;
        // Only "drone1c" is matched as a substring: "xdrone1c_v2" is cut down to "drone1c" and
        // yields drone28, while every other code must match exactly.
        if (v.contains("drone1c")){
            txt = "drone1c";
        }

        for (DroneEnum droneEnum : values()) {
            if (txt.equals(droneEnum.getDrone())){
                return droneEnum;
            }
        }
        return no_drone;
    }

    public String getDrone() {
        return drone;
    }
}
