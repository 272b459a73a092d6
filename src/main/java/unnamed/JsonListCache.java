/*
 * Stores lists as JSON strings in the private "shared_prefs" preferences file and reads them back
 * as typed lists. saveList and loadList must use the same key. loadList picks its parsing path by
 * looking at the stored elements.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class JsonListCache {
    /**
     * 缓存List
     *
     * @param fileName 缓存键名
     * @param listData list数组
     */
    public static boolean saveList(Context context, String fileName,ArrayList<?> listData) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
        // A null key is refused with false. Otherwise the result is whatever commit reports.
        if (sharedPreferences == null || fileName == null)
            return false;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(fileName, JSON.toJSONString(listData));
        return editor.commit();
    }

    public static <T> ArrayList loadList(Context context, String fileName, Class<T> clazz) {
        ArrayList arrayList = new ArrayList();
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
        if (sharedPreferences == null)
            return arrayList;
        String json = sharedPreferences.getString(fileName, "");
        // A missing key yields the default empty string, so an absent list loads as an empty
        // ArrayList.
        if (TextUtils.isEmpty(json))
            return arrayList;
        JSONArray jsonObject = JSON.parseArray(json);  //返回含有信息的对象数组，不是字符串
        for (int i = 0; i < jsonObject.size(); i++) {
            // Null entries are skipped and add nothing.
            if (jsonObject.get(i) == null) {
                continue;
            } else if (jsonObject.get(i).getClass().getName().contains("java.lang")) {
                arrayList = (ArrayList) JSON.parseArray(jsonObject.toString(), clazz);
            } else {
                // Each JSON object element is converted on its own to clazz and appended.
                T object = JSON.parseObject(((JSONObject) jsonObject.get(i)).toJSONString(), clazz);
                arrayList.add(object);
            }
        }
        return arrayList;
    }


}
