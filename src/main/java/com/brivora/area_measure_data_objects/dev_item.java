/*
 * Plain data object of string fields, read and written through the Firebase mapper;
 * IgnoreExtraProperties lets stored keys with no matching field be skipped instead of failing.
 * toMap copies every field into a map keyed by its field name, so the values can be written as one
 * batch.
 */
package com.brivora.area_measure_data_objects;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class dev_item {
    public String mainTopic;
    public String subTopic;
    public String shortDetail;
    public String fullDetail;
    public String sellPricing;
    public String pic1url;
    public String pic2url;
    public String pic3url;
    public String pic4url;
    public String pic5url;
    public String pic6url;
    public String conCall;
    public String conFea;
    public String conLine;
    public String externalLink;
    public String packetApp;

    /**
     * Excluded so the mapper does not treat toMap as data of its own.
     */
    @Exclude
    public Map<String, Object> toMap() {
        // Null fields go in as null entries, so the map always holds all sixteen keys.
        HashMap<String, Object> result = new HashMap<>();
        result.put("mainTopic", mainTopic);
        result.put("subTopic", subTopic);
        result.put("shortDetail", shortDetail);
        result.put("fullDetail", fullDetail);
        result.put("sellPricing", sellPricing);
        result.put("pic1url", pic1url);
        result.put("pic2url", pic2url);
        result.put("pic3url", pic3url);
        result.put("pic4url", pic4url);
        result.put("pic5url", pic5url);
        result.put("pic6url", pic6url);
        result.put("conCall", conCall);
        result.put("conFea", conFea);
        result.put("conLine", conLine);
        result.put("externalLink", externalLink);
        result.put("packetApp", packetApp);
        return result;
    }
}
