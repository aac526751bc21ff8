/*
 * Turns a list of map points into a KML file holding one styled polygon placemark. The constructor
 * does all the computing: it formats the spherical area in the unit chosen in default shared
 * preferences as the description, and builds the coordinate text for the ring. writelogfile then
 * fills those strings into a fixed KML template and writes them to "<name>.kml", preferring a
 * myLand folder on external storage and falling back to one in the app's DCIM files directory.
 */
package com.brivora.area_measure_dialogs2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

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
    private final Context maincontext;
    private String polygon_point = "temp";
    private String location_name = "temp";
    private String description_poly = "temp";

    /**
     * point must hold at least one LatLng, since getCoordinates reads its first element; the name
     * becomes both the placemark name and the file name.
     */
    public Poly2Kml(Context context, List<LatLng> point, String name) {
        this.maincontext = context;
        this.description_poly = getArea(point);
        this.location_name = name;
        this.polygon_point = getCoordinates(point);
    }

    /**
     * Returns a display string for the area; unknown unit codes and any exception both give "0".
     */
    private String getArea(List<LatLng> ps) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(maincontext);
            // The unit code is stored as a string and is "0" when the preference is unset.
            String area_type = prefs.getString("area_type_list", "0");


            // Area in square metres on the sphere.
            double computeArea = SphericalUtil.computeArea(ps);
            Log.i(TAG, "computeArea " + computeArea);

            // Prints at most four decimals and drops trailing zeros, e.g. 1234.56789 becomes
            // "1234.5679".
            DecimalFormat df_unit_m = new DecimalFormat("####.####");
            // Splits the area into three whole counts of 1600, 400 and 4 square metres, each
            // remainder carried down and the last part truncated; e.g. 2345.7 gives 1 (745.7
            // left), then 1 (345.7 left), then 86.
            if (area_type.equals("0")) {
                int raidecem = (int) Math.floor(computeArea / 1600);
                double remain_ngan = computeArea - (raidecem * 1600);
                int ngan = (int) Math.floor(remain_ngan / 400);
                if (ngan <= 0) {
                    ngan = 0;
                }
                double remain_wah = remain_ngan - (ngan * 400);
                int wah = (int) (remain_wah / 4);
                if (wah <= 0) {
                    wah = 0;
                }
                return raidecem + " ไร่. " + ngan + " งาน. " + wah + " ตารางวา.";
            } else if (area_type.equals("1")) {
                return df_unit_m.format(computeArea) + " m<sup>2</sup>.";
            } else if (area_type.equals("2")) {
                return df_unit_m.format(computeArea / 100) + " Are.";
            } else if (area_type.equals("3")) {
                return df_unit_m.format(computeArea / 1000) + " Decare.";
            } else if (area_type.equals("4")) {
                return df_unit_m.format(computeArea / 10000) + " Hectare.";
            } else if (area_type.equals("5")) {
                return df_unit_m.format(computeArea / 1000000) + " km<sup>2</sup>.";
            } else if (area_type.equals("6")) {
                // The other codes scale square metres into the named unit; e.g. code 4 turns 25000
                // into "2.5 Hectare.".
                return df_unit_m.format(computeArea / 4046.8564224) + " Acre.";
            } else if (area_type.equals("7")) {
                return df_unit_m.format(computeArea * 3.861e-7) + " mi<sup>2</sup>.";
            } else if (area_type.equals("8")) {
                return df_unit_m.format(computeArea * 10.764) + " ft<sup>2</sup>.";
            } else if (area_type.equals("9")) {
                return df_unit_m.format(computeArea * 1.196) + " yd<sup>2</sup>.";
            } else {
                return "0";
            }
        } catch (Exception e) {
            Log.i(TAG, "computeArea error " + e.getMessage());
            return "0";
        }

    }

    /**
     * Writes one "longitude,latitude,20" line per point, KML's coordinate order with a fixed
     * altitude of 20, then repeats the first point so the ring ends where it starts.
     */
    private String getCoordinates(List<LatLng> ps) {
        StringBuilder p = new StringBuilder();
        for (LatLng l : ps) {
            p.append(l.longitude).append(",").append(l.latitude).append(",20\n");
        }
        p.append(ps.get(0).longitude).append(",").append(ps.get(0).latitude).append(",20\n");
        return p.toString();
    }


    public File writelogfile() {
        // The name is HTML-escaped for the XML; the description and coordinates go in as built.
        String name_article = "      <name>" + TextUtils.htmlEncode(location_name) + "</name>";
        String description_article = "      <description>" + description_poly + "</description>";
        String coordinate_article = "            <coordinates> " + polygon_point + "</coordinates>";
        try {
            // App-specific DCIM directory, created here so it can serve as the fallback parent
            // below; it may be null when external storage is unavailable.
            File baseDir = maincontext.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            if (baseDir != null && !baseDir.exists()) {
                baseDir.mkdirs();
            }
            String path = Environment.getExternalStorageDirectory() + "/myLand";

            // True when the shared myLand folder already exists or was just created.
            boolean canCreateDir;
            File direct = new File(path);
            if (!direct.exists()) {
                canCreateDir = direct.mkdirs();
            } else {
                canCreateDir = true;
            }
            Log.i(TAG, "direct.exists()=" + direct.exists() + "canCreateDir=" + canCreateDir);
            // Falls back to a myLand folder under the app's DCIM directory when the shared one
            // could not be created.
            if (!canCreateDir) {
                direct = new File(baseDir + "/myLand");
                if (!direct.exists()) {
                    direct.mkdirs();
                }
            }

            // An existing file with the same name is overwritten.
            File logFile = new File(direct, location_name + ".kml");
            try (FileOutputStream fOut = new FileOutputStream(logFile)) {
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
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
                        "    <Placemark>\n" +
                        name_article + "\n" +
                        description_article + "\n" +
                        "      <styleUrl>#transYellowPoly</styleUrl>\n" +
                        "      <Polygon>\n" +
                        "        <tessellate>1</tessellate>\n" +
                        "        <gx:altitudeMode>clampToSeaFloor</gx:altitudeMode>\n" +
                        "        <outerBoundaryIs>\n" +
                        "          <LinearRing>\n" +
                        coordinate_article + "\n" +
                        "          </LinearRing>\n" +
                        "        </outerBoundaryIs>\n" +
                        "      </Polygon>\n" +
                        "    </Placemark>\n" +
                        "  </Document>\n" +
                        "</kml>\n");
                // Flushes the writer's buffered text into the stream before try-with-resources
                // closes the stream.
                myOutWriter.flush();
                myOutWriter.close();

                // Returns the written file; any I/O or other failure gives null instead.
                return logFile;
            } catch (IOException ignored) {
                ignored.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
