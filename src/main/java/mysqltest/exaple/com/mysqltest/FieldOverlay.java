/*
 * Builds named map polygons once, when an instance is created, and hands them out by name. The
 * constructor fills the fieldOverlays map through populateFields. That method pairs parallel
 * latitude and longitude lists into PolygonOptions via makePolygonOptions. getFieldOverlay then
 * only reads that map.
 */
package mysqltest.exaple.com.mysqltest;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class FieldOverlay {
    /**
     * Keyed by course name and filled by populateFields during construction, so every entry exists
     * before the first lookup.
     */
    HashMap<String,PolygonOptions> fieldOverlays = new HashMap<String, PolygonOptions>();

    public FieldOverlay(){
        populateFields();

    }


    private void populateFields(){

        // Entry i of this list pairs with entry i of the longitude list, so both must be added to
        // in step; the seven pairs below make a seven-vertex outline.
        ArrayList<Double> latFieldmarkers = new ArrayList<Double>();

        ArrayList<Double> longFieldmarkers = new ArrayList<Double>();
        latFieldmarkers.add(41.467277);
        longFieldmarkers.add(-88.159459);
        latFieldmarkers.add(41.469674);
        longFieldmarkers.add(-88.152422);
        latFieldmarkers.add(41.469283);
        longFieldmarkers.add(-88.152113);
        latFieldmarkers.add(41.468941);
        longFieldmarkers.add(-88.151168);
        latFieldmarkers.add(41.468982);
        longFieldmarkers.add(-88.150594);
        latFieldmarkers.add(41.466671);
        longFieldmarkers.add(-88.150603);
        latFieldmarkers.add(41.466546);
        longFieldmarkers.add(-88.15809);

        fieldOverlays.put("cpx", makePolygonOptions(latFieldmarkers, longFieldmarkers));


    }


    private PolygonOptions makePolygonOptions(ArrayList<Double> lats, ArrayList<Double> longs){

        ArrayList<MarkerOptions> markersPolygon = new ArrayList<>();
        // Each index of lats is used to read longs as well, so a lats list longer than longs would
        // throw IndexOutOfBoundsException.
        for (int i = 0; i < lats.size(); ++i) {
            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(lats.get(i), longs.get(i)));
            markersPolygon.add(markerOption);
        }


        // The fill 0x330000FF is ARGB: alpha 0x33 (51 of 255, about 20 percent opaque) over pure
        // blue, so the map stays visible under the shaded area.
        final PolygonOptions options = new PolygonOptions()
                .fillColor(0x330000FF)
                .strokeWidth(3)
                .strokeColor(Color.BLACK);
        for (int i = 0; i < lats.size(); ++i) {
            options.add(markersPolygon.get(i).getPosition());
        }
        return options;
    }

    public PolygonOptions getFieldOverlay(String coursename){

        PolygonOptions holder;
        // Returns the stored options as soon as the name is a key. An unknown name gives null, and
        // so does an empty map, where the loop body never runs; callers must check for null.
        for (int i = 0; i<fieldOverlays.size(); i++) {
            if(fieldOverlays.containsKey(coursename)){
                holder = fieldOverlays.get(coursename);
                return holder;
            }

        }
        return null;
    }


}
