/*
 * Measures one API call and reports it. The constructor fixes the elapsed milliseconds from the
 * given start time. report builds a JSON record with the api name, the cost, today's date and
 * fixed code and mobileType values, and passes it to RecordTracker only when MyApplication.isDebug
 * is false.
 */
package com.alretra.learnenglish.utils;

import com.alretra.learnenglish.MyApplication;
import com.alretra.learnenglish.login.tracker.RecordTracker;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiCallReporter {

    private String apiName;
    private String costTime;

    public ApiCallReporter(String apiName, Long startTime) {
        this.apiName = apiName;
        // The elapsed time is computed at construction, so the object must be created as soon as
        // the call finishes; a start time 1000 ms earlier gives "1000".
        this.costTime = "" + (System.currentTimeMillis() - startTime);
    }

    public void report(){
        String date = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis()));
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("code", "2");
        jsonObject.put("api", apiName);
        jsonObject.put("costTime", costTime);
        jsonObject.put("curDay", date);
        jsonObject.put("mobileType", "0");
        if(!MyApplication.isDebug){
            JSONObject json = new JSONObject(jsonObject);
            RecordTracker.Companion.getInstance().record(json.toString());
        }
    }
}
