/*
 * Reads the per-user topic JSON file from the holiday directory and parses it with Gson into a
 * list of TopicEntity.
 */
package cn.com.talletia.ztechrist.data;

import android.text.TextUtils;

import cn.com.talletia.ztechrist.entity.TopicEntity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class TopicStore {


    public static String readFile(String pre) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            String path = HolidayManager.getInstance().getHolidayDir();
            // The file name is the prefix followed by christholiday.json, so each prefix has its
            // own file.
            File mHolidayFile = new File(path,pre+"christholiday.json");
            if (mHolidayFile.exists()) {
                StringBuilder stringBuilder = new StringBuilder();
                fileReader = new FileReader(mHolidayFile);
                bufferedReader = new BufferedReader(fileReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine drops line terminators, so the lines are joined with no separators.
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            }else{
                // An empty string means there is no file; null below means reading failed.
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                fileReader.close();
                bufferedReader.close();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public static List<TopicEntity> loadTopics(String pre) {
        String data = readFile(pre);
        List<TopicEntity> topics = null;
        // An empty or null result from readFile leaves topics null.
        if (!TextUtils.isEmpty(data)) {
            // The TypeToken keeps the generic element type Gson needs to build TopicEntity
            // objects.
            TypeToken<List<TopicEntity>> type = new TypeToken<List<TopicEntity>>() {};
            topics = new Gson().fromJson(data,type.getType());
        }
        return topics;
    }
}
