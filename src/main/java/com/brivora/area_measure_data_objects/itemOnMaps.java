/*
 * Firestore shape of a "sell_item" document, which GetItemByRefId and GetOwnerItemOnMaps build
 * with toObject through the public no-argument constructor and public fields. Those readers set
 * ref_temporary themselves afterwards, from the snapshot. The full constructor sets every field by
 * position.
 */
package com.brivora.area_measure_data_objects;

import com.google.firebase.firestore.DocumentReference;

import java.util.Date;
import java.util.List;

public class itemOnMaps {
    public String uid;
    public String refId;
    public String topic;
    /**
     * Holds the source document's reference; if the object is written back with this set,
     * Firestore stores it as a reference field.
     */
    public DocumentReference ref_temporary;
    /**
     * Readers log this list's size for each item they load.
     */
    public List<String> polygons;
    public String price;
    public int priority;
    public List<String> pic_url;
    public String detail;
    public String contact_name;
    public String contact_phone;
    public String contact_email;
    public String contact_pic;
    public double center_lat;
    public double center_lng;
    public String item_type;
    public String address_of_land;
    public int view_count;
    public List<String> bookmark;
    /**
     * Stored in Firestore as a timestamp and read back as a Date.
     */
    public Date date_time;
    public String guid;
    public int item_type_id;

    public int ref_lat_lev;
    public int ref_lng_lev;

    public int ref_lat_lev_0;
    public int ref_lng_lev_0;

    public int ref_lat_lev_2;
    public int ref_lng_lev_2;

    public itemOnMaps() {
    }

    /**
     * Parameters run in a different order from the fields, so callers must follow this list, for
     * example item_type before item_type_id and ref_temporary before guid.
     */
    public itemOnMaps(String uid, String refId, String topic, String detail, String price, int priority, String contact_name, String contact_phone, String contact_email, String contact_pic, String item_type, int item_type_id, String address_of_land, List<String> polygons, List<String> pic_url, double center_lat, double center_lng, int view_count, Date date_time, List<String> bookmark,DocumentReference ref_temporary,String guid, int ref_lat_lev,int ref_lng_lev,int ref_lat_lev_0,int ref_lng_lev_0,int ref_lat_lev_2,int ref_lng_lev_2) {
        this.ref_lat_lev=ref_lat_lev;
        this.ref_lng_lev=ref_lng_lev;
        this.ref_lat_lev_0=ref_lat_lev_0;
        this.ref_lng_lev_0=ref_lng_lev_0;
        this.ref_lat_lev_2=ref_lat_lev_2;
        this.ref_lng_lev_2=ref_lng_lev_2;
        this.polygons = polygons;
        this.pic_url = pic_url;
        this.topic = topic;
        this.detail = detail;
        this.price = price;
        this.priority = priority;
        this.center_lat = center_lat;
        this.center_lng = center_lng;
        this.contact_name = contact_name;
        this.contact_phone = contact_phone;
        this.contact_email = contact_email;
        this.uid = uid;
        this.refId = refId;
        this.item_type = item_type;
        this.view_count = view_count;
        this.date_time = date_time;
        this.bookmark = bookmark;
        this.ref_temporary = ref_temporary;
        this.contact_pic = contact_pic;
        this.guid =guid;
        this.item_type_id = item_type_id;
        this.address_of_land = address_of_land;
    }
}
