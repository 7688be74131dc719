/*
 * Wraps SharedPreferences behind one static handle. getSpUtil creates the single instance on its
 * first call and rebinds the static sp to the requested file on every later call. Instance methods
 * and the static setObject and getObject therefore act on whichever file was requested last;
 * setObject and getObject ignore their Context and need getSpUtil to have run first. Objects are
 * stored as Java-serialized bytes written as uppercase hex text, and lists as Gson JSON. The
 * static overloads that take a Context and a file name open that file directly and leave sp
 * untouched.
 */
package com.valdelix.gpspro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valdelix.gpspro.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SpUtil {
    /**
     * SP参数文件名的key
     */
    public static final String SP_FILE_KEY = "VISON";
    /**
     * Shared by the instance methods and the static object methods; it stays null until getSpUtil
     * first runs.
     */
    private static SharedPreferences sp;
    private static SpUtil spUtil;

    private SpUtil(String fileName, int mode) {
        sp = MyApplication.getInstance().getSharedPreferences(fileName, mode);
    }

    public static SpUtil getSpUtil(String fileName, int mode) {
        if (spUtil == null) {
            spUtil = new SpUtil(fileName, mode);
        } else {
            // Later calls keep the same instance but switch its file. A call for another file
            // followed by getSpUtil() leaves every holder of the instance writing to VISON again.
            sp = MyApplication.getInstance().getSharedPreferences(fileName, mode);
        }
        return spUtil;
    }

    public static SpUtil getSpUtil() {
        return getSpUtil(SP_FILE_KEY, Context.MODE_PRIVATE);
    }

    /**
     * 存储对象
     */
    public static void setObject(Context context, String key, Object object) {
        try {
            // A null object is stored as an empty string, which getObject reads back as null. If
            // serialization throws an IOException, it is printed and the key keeps its old value.
            if (object != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(baos);
                out.writeObject(object);
                // The serialized bytes are turned into hex text because SharedPreferences stores
                // strings, not byte arrays.
                String bookStr = bytesToHexString(baos.toByteArray());
                sp.edit().putString(key, bookStr).commit();
            } else {
                sp.edit().putString(key, "").commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        // The given capacity is only a starting size; the buffer grows to hold two characters per
        // byte.
        StringBuffer stringBuilder = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            // Masking maps a negative byte into 0 to 255, so byte -1 becomes 255 and is written
            // FF. Value 10 gives the single digit a, which is uppercased and padded to 0A.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv.toUpperCase());
        }
        return stringBuilder.toString();
    }

    /***
     * 获取存储对象
     */
    public static Object getObject(Context context, String key) {
        try {
            // A missing key, an empty string and any read or class-loading exception caught below
            // all return null, so a caller cannot tell an absent value from an unreadable one.
            if (sp.contains(key)) {
                String bookStr = sp.getString(key, "");
                if (TextUtils.isEmpty(bookStr)) {
                    return null;
                } else {
                    byte[] bytes = StringToBytes(bookStr);
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    return ois.readObject();
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] StringToBytes(String hexString) {
        // Uppercasing and trimming first lets lowercase digits and surrounding spaces through. An
        // odd length or any non-hex character returns null.
        hexString = hexString.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch; // 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); ////两位16进制数中的第一位(高位*16)
            int int_ch1;
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16;   //// 0 的Ascll 为 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16; //// A 的Ascll 为 65，减 55 得 10
            else
                return null;
            // The second increment moves to the low digit of the pair, so each pass uses two
            // characters and i is odd when the byte is written. i / 2 then gives the pair index: i
            // = 1 writes index 0, and i = 3 writes index 1.
            i++;
            char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = (hex_char2 - 48); //// 0 的Ascll 为 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55; //// A 的Ascll 为 65，减 55 得 10
            else
                return null;
            // Example: "1F" gives (49 − 48) * 16 = 16 plus 70 − 55 = 15, so the byte is 31.
            int_ch = int_ch1 + int_ch2;
            retData[i / 2] = (byte) int_ch;//将转化后的数放入Byte里
        }
        return retData;
    }

    /**
     * 将int写进SP中
     */
    public void putSPValue(String s, int state) {
        // commit writes synchronously and blocks the calling thread; every write in this class
        // uses it.
        sp.edit().putInt(s, state).commit();
    }

    /**
     * 将float写进SP中
     */
    public void putSPValue(String s, float state) {
        sp.edit().putFloat(s, state).commit();
    }

    /**
     * 移除SP中字段
     */
    public void remove(String s) {
        sp.edit().remove(s).commit();
    }

    /**
     * 将String写进SP中
     */
    public void putSPValue(String s, String state) {
        sp.edit().putString(s, state).commit();
    }

    /**
     * 将Boolean写进SP中
     */
    public void putSPValue(String s, boolean state) {
        sp.edit().putBoolean(s, state).commit();
    }

    /**
     * 将long写进sp中
     */
    public void putSPValue(String tag, long milliseconds) {
        sp.edit().putLong(tag, milliseconds).commit();
    }


    /**
     * 获取int类型的
     */
    public int getSPValue(String s, int state) {
        return sp.getInt(s, state);
    }

    /**
     * 获取float类型的
     */
    public float getSPValue(String s, float state) {
        return sp.getFloat(s, state);
    }

    /**
     * 获取String类型的
     */
    public String getSPValue(String s, String state) {
        return sp.getString(s, state);
    }

    /**
     * 获取Boolean类型的
     */
    public boolean getSPValue(String s, boolean state) {
        return sp.getBoolean(s, state);
    }

    // 获取long类型
    public long getSPValue(String tag, long milliseconds) {
        return sp.getLong(tag, milliseconds);
    }

    /**
     * 清除Data文件
     */
    public void clear() {
        // Removes every key from the file that sp currently points to, which is not necessarily
        // VISON.
        sp.edit().clear().commit();
    }

    /**
     * 将int写进自己指定的SP中
     */
    public static void putSPValue(Context context, String fileName, int model, String s, int state) {
        // Opens the named file on each call and never changes the shared sp.
        context.getSharedPreferences(fileName, model).edit().putInt(s, state).commit();
    }

    /**
     * 将String类型写进自己指定的SP中
     */
    public static void putSPValue(Context context, String fileName, int model, String s, String state) {
        context.getSharedPreferences(fileName, model).edit().putString(s, state).commit();
    }

    /**
     * 将float写进自己指定的SP中
     */
    public static void putSPValue(Context context, String fileName, int model, String s, float state) {
        context.getSharedPreferences(fileName, model).edit().putFloat(s, state).commit();
    }

    /**
     * 将boolean写进自己指定的SP中
     */
    public static void putSPValue(Context context, String fileName, int model, String s, boolean state) {
        context.getSharedPreferences(fileName, model).edit().putBoolean(s, state).commit();
    }


    /**
     * 获取自己指定的SP文件中的int类型数据
     */
    public static int getSPValue(Context context, String fileName, int model, String s, int state) {
        return context.getSharedPreferences(fileName, model).getInt(s, state);
    }

    /**
     * 获取自己指定的SP文件中的boolean类型数据
     */
    public static boolean getSPValue(Context context, String fileName, int model, String s, boolean state) {
        return context.getSharedPreferences(fileName, model).getBoolean(s, state);
    }

    /**
     * 获取自己指定的SP文件中的String类型数据
     */
    public static String getSPValue(Context context, String fileName, int model, String s, String state) {
        return context.getSharedPreferences(fileName, model).getString(s, state);
    }


    /**
     * 获取自己指定的SP文件中的float类型数据
     */
    public static float getSPValue(Context context, String fileName, int model, String s, float state) {
        return context.getSharedPreferences(fileName, model).getFloat(s, state);
    }

    /**
     * 保存list数组
     */
    public <T> void putSPList(String s, List<T> list) {
        // Null and empty lists are both stored as an empty string, and getSPList reads that back
        // as an empty list.
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            String json = gson.toJson(list);
            sp.edit().putString(s, json).commit();
        } else {
            sp.edit().putString(s, "").commit();
        }
    }

    /**
     * 获取list数组
     */
    public <T> List<T> getSPList(String s, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        String personJson = sp.getString(s, null);
        if (TextUtils.isEmpty(personJson)) {
            return list;
        }
        Gson gson = new Gson();
        // Each element is converted on its own with clazz, because T is erased at runtime and Gson
        // needs the concrete class. Text that is not a JSON array makes parse or getAsJsonArray
        // throw, and nothing here catches it.
        com.google.gson.JsonArray personArray = new JsonParser().parse(personJson).getAsJsonArray();
        for (JsonElement person : personArray) {
            list.add(gson.fromJson(person, clazz));
        }
        return list;
    }

    /**
     * 获取list数组
     */
    public ArrayList<ArrayList<String>> getSPList(String s) {
        ArrayList<ArrayList<String>> strings = new ArrayList<ArrayList<String>>();
        String personJson = sp.getString(s, null);
        // The stored text must be a JSON array of arrays; each inner element is read as a string.
        if (TextUtils.isEmpty(personJson)) {
            return strings;
        }
        ArrayList<String> arrayList;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(personJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray array = jsonArray.getJSONArray(i);
                arrayList = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    arrayList.add(array.optString(j));
                }
                strings.add(arrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strings;
    }

}
