/*
 * Builds a one-polygon KML document from a list of map points and writes it to
 * "myLand/<location_name>.kml" under the external storage directory. The constructor does all the
 * computing: it turns the polygon's spherical area into text in the unit chosen by the
 * "area_type_list" preference, and it formats the points as a closed KML coordinate ring.
 * writelogfile then places the escaped name, the area text and the coordinates into a fixed
 * template and returns the file, or null on failure. The point list must hold at least one point,
 * since the ring repeats the first one.
 */
package com.brivora.area_measure_dialogs;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.List;

public class Poly2Kml {
    private String TAG = "Poly2Kml";
    private String polygon_point = "temp";
    private String location_name = "temp";
    private String description_poly = "temp";
    private final Context maincontext;
    /**
     * The area is computed here, at construction, so a later change to the unit preference does
     * not alter this instance's description.
     */
    public Poly2Kml (Context ctx,List<LatLng> mList , String location_name){
        maincontext = ctx;
        description_poly = getArea(mList);
        this.location_name = location_name;
        polygon_point = getCoordinates(mList);
    }
    /**
     * Unit codes "0" to "9" pick the output; any other code, or an exception, yields "0".
     * DecimalFormat "####.####" keeps at most four decimals with no grouping, e.g. 12345.678 m² in
     * hectares gives 1.2346.
     */
    private String getArea(List<LatLng> polygon){
        String result = "0";
        try {
            String area_type_list = PreferenceManager.getDefaultSharedPreferences(maincontext).getString("area_type_list", "0");
            // Area in square metres on SphericalUtil's spherical earth model.
            double computeArea = SphericalUtil.computeArea(polygon);
            Log.i(TAG,"computeArea "+computeArea);
            DecimalFormat formatter = new DecimalFormat("####.####");
            if(area_type_list.equals("0")){
                // Code "0" splits the area into whole counts of 1600, 400 and 4 square metres. For
                // 5000 m², 3 of 1600 leaves 200, 0 of 400 leaves 200, and 200/4 gives 50, so the
                // text reads 3, 0 and 50 with their labels.
                int righo = (int)Math.floor(computeArea/1600);
                computeArea -= righo*1600;
                int ngan = (int)Math.floor(computeArea/400);
                // Clamping keeps the counts from going below zero.
                ngan = (ngan > 0)?ngan:0;
                computeArea -= ngan*400;
                int tarangwa = (int)(computeArea/4);
                tarangwa = (tarangwa > 0)?tarangwa:0;
                return righo+" ไร่. "+ngan+" งาน. "+tarangwa+" ตารางวา.";
            }else if(area_type_list.equals("1")){
                return formatter.format(computeArea)+" m<sup>2</sup>.";
            }else if(area_type_list.equals("2")){
                return formatter.format(computeArea/100)+" Are.";
            }else if(area_type_list.equals("3")){
                return formatter.format(computeArea/1000)+" Decare.";
            }else if(area_type_list.equals("4")){
                return formatter.format(computeArea/10000)+" Hectare.";
            }else if(area_type_list.equals("5")){
                return formatter.format(computeArea/1000000)+" km<sup>2</sup>.";
            }else if(area_type_list.equals("6")){
                // 4046.8564224 is square metres per international acre; the factors below convert
                // square metres to square miles, feet and yards.
                return formatter.format(computeArea/4046.8564224)+" Acre.";
            }else if(area_type_list.equals("7")){
                return formatter.format(computeArea*3.861e-07)+" mi<sup>2</sup>.";
            }else if(area_type_list.equals("8")){
                return formatter.format(computeArea*10.764)+" ft<sup>2</sup>.";
            }else if(area_type_list.equals("9")){
                return formatter.format(computeArea*1.196)+" yd<sup>2</sup>.";
            }
        }catch (Exception e){
            Log.i(TAG,"computeArea error "+e.getMessage());
        }
        return result;
    }
    /**
     * KML lists each point as longitude,latitude,altitude, here with a fixed altitude of 20.
     */
    private String getCoordinates( List<LatLng> mList ){
        String coordinates = "";
        for (LatLng mLatLng:mList) {
            coordinates = coordinates + mLatLng.longitude + "," + mLatLng.latitude + ",20\n";
        }
        // Repeating the first point closes the ring, as a KML LinearRing requires; an empty list
        // throws IndexOutOfBoundsException here.
        coordinates = coordinates + mList.get(0).longitude + "," + mList.get(0).latitude + ",20\n";
        return coordinates;
    }
    public File writelogfile (){
        // The name is escaped so that characters such as & or < cannot break the XML.
        String name_kml =  "      <name>"+escapeXml(this.location_name)+"</name>";
        String des_kml = "      <description>"+description_poly+"</description>";
        String coo_kml = "            <coordinates> "+this.polygon_point+"</coordinates>";
        try {
            // Any failure while creating the directory or writing the file ends in a null return.
            File myDirectory = new File(Environment.getExternalStorageDirectory() + "/myLand");
            if(!myDirectory.exists()) {
                myDirectory.mkdirs();
            }

            // The file name uses location_name as given, so a name with path parts such as "../x"
            // resolves elsewhere; null is returned unless the file lands inside myLand.
            File myFile = new File(myDirectory, this.location_name+".kml");
            if (!myFile.getCanonicalPath().startsWith(myDirectory.getCanonicalPath() + File.separator)) {
                return null;
            }
            // try-with-resources closes the stream even when writing fails.
            try (FileOutputStream fos = new FileOutputStream(myFile)) {
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fos);
                myOutWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                        "<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\">\n" +
                        "  <Document>\n" +
                        "    <Style id=\"transYellowPoly\">\n" +
                        "      <LineStyle>\n" +
                        "        <color>8f14B4FF</color>\n" +
                        "        <width>1.5</width>\n" +
                        "      </LineStyle>\n" +
                        "      <PolyStyle>\n" +
                        "        <color>5f14F0FF</color>\n" +
                        "      </PolyStyle>\n" +
                        "    </Style>\n" +
                        "    <Placemark>\n" +name_kml+"\n"+des_kml+ "\n" +
                        "      <styleUrl>#transYellowPoly</styleUrl>\n" +
                        "      <Polygon>\n" +
                        "        <tessellate>1</tessellate>\n" +
                        "        <gx:altitudeMode>clampToSeaFloor</gx:altitudeMode>\n" +
                        "        <outerBoundaryIs>\n" +
                        "          <LinearRing>\n" +coo_kml+
                        "\n          </LinearRing>\n" +
                        "        </outerBoundaryIs>\n" +
                        "      </Polygon>\n" +
                        "    </Placemark>\n" +
                        "  </Document>\n" +
                        "</kml>\n");
                // Flushing pushes the buffered text to the file before it is returned.
                myOutWriter.flush();
                myOutWriter.close();
                return myFile;
            } catch (IOException e) {
                // An IOException is printed and falls through to the null return.
                e.printStackTrace();
            }
        }catch (Exception e){

        }
        return null;
    }
    /**
     * & is replaced first, so the entities added by the later replacements are not escaped again;
     * null becomes an empty string.
     */
    private static String escapeXml(String text){
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
