/*
 * Lets the user pick a coach location on a Google map and passes it on, together with the form
 * values received as arguments, to the next step. onCreateView inflates the layout, binds the
 * views through INIT, wires the back and next buttons, and then asks the nested SupportMapFragment
 * for its map asynchronously. Once the map is ready, it centers the camera, listens for
 * long-presses that set lat and lng, and enables the location button. The next button copies lat,
 * lng and the incoming argument strings into a new Bundle for postCoucherFragment, so values
 * chosen here reach the following screen only through that Bundle.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nordavik.amozeshi.footbal.Classes.GPSTracker;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.addCoucherActivity;

public class coucherMapFragment extends Fragment {
    LinearLayout next,pre;
    CameraUpdate cameraUpdate;
    addCoucherActivity addCoucherActivity;
    ImageView locationBTN;
    /**
     * Set only in onMapReady and null before then, which is why the location button listener is
     * attached there rather than in onCreateView.
     */
    GoogleMap Map;
    /**
     * Hold the last long-pressed point; they stay 0.0 until the user long-presses, so pressing
     * next first sends "0.0" for both.
     */
    double lat=0.0,lng=0.0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_coucher_map, container, false);
        // INIT must run first, because it assigns pre, next, locationBTN and the host activity
        // that the listeners below use.
        INIT(view);
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops back under the same "ADD_COUCH" tag that the next button pushes with.
                addCoucherActivity.popFragment("ADD_COUCH");
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // Coordinates travel as strings built by concatenation, e.g. 35.7 becomes "35.7".
                bundle.putString("lat",lat+"");
                bundle.putString("lng", lng+"");
                // Every other value is relayed unchanged from this fragment's arguments, so the
                // fragment has to be created with an arguments Bundle for getArguments() to be
                // non-null.
                bundle.putString("name",getArguments().getString("name"));
                bundle.putString("des", getArguments().getString("des"));
                bundle.putString("tell", getArguments().getString("tell"));
                bundle.putString("address",getArguments().getString("address"));
                bundle.putString("sabeghe",getArguments().getString("sabeghe"));
                bundle.putString("cv",getArguments().getString("cv"));
                bundle.putString("ostan",getArguments().getString("ostan"));
                bundle.putString("city",getArguments().getString("city"));
                postCoucherFragment postCoucherFragment=new postCoucherFragment();
                addCoucherActivity.pushFragment(postCoucherFragment,"ADD_COUCH",R.id.frame,bundle);
            }
        });
        // The map fragment is nested in this fragment's layout, so it is found through the child
        // fragment manager, not the activity's.
        SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Map=googleMap;
                location();
                Map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        // Clearing first keeps at most one marker on the map, so the shown pin
                        // always matches lat and lng.
                        Map.clear();
                        Map.addMarker(new MarkerOptions().position(latLng).title("محل مربی").icon(BitmapDescriptorFactory
                                .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                        lat=latLng.latitude;
                        lng=latLng.longitude;
                        Toast.makeText(getActivity(), "مکان مربی مشخص شد", Toast.LENGTH_SHORT).show();
                    }
                });
                // Registered only after the map exists, so setlocation always has a non-null Map
                // to animate.
                locationBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setlocation();
                    }
                });
            }
        });
        return view;
    }
    private void INIT(View view){
        next=(LinearLayout) view.findViewById(R.id.next);

        pre=(LinearLayout) view.findViewById(R.id.pre);

        // The cast assumes the host is addCoucherActivity; any other host throws
        // ClassCastException here.
        addCoucherActivity=(addCoucherActivity)getActivity();

        locationBTN =(ImageView)  view.findViewById(R.id.locationBTN);
    }
    /**
     * Initial camera placement, in three cases. With GPS on and a location permission granted, it
     * animates to the tracker's position at zoom 14. With GPS on but neither permission granted,
     * it returns and leaves the camera as it is. With GPS off, it moves to a fixed coordinate at
     * the same zoom.
     */
    private void location() {
        //check for gps is enable or not
        if (isGPSEnabled(getActivity())){
            // Returns only when both permissions are denied; holding either one is enough to
            // continue.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            GPSTracker gpsTracker = new GPSTracker(getActivity());
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            // The tracker is stopped right after one reading, so each call takes a single fix.
            gpsTracker.stopUsingGPS();
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14);
            Map.animateCamera(cameraUpdate);
        }else {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(35.694080, 51.403485), 14);
            Map.animateCamera(cameraUpdate);
        }


    }
    /**
     * Checks only the GPS provider, so a device with network location alone reports false.
     */
    public boolean isGPSEnabled (Context mContext){
        LocationManager locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Behaves like location() when GPS is on, but when GPS is off it shows a toast instead of
     * moving to the fallback point.
     */
    private void setlocation() {
        ///check for gps is enable or not
        if (isGPSEnabled(getActivity())){
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            GPSTracker gpsTracker = new GPSTracker(getActivity());
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            gpsTracker.stopUsingGPS();
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14);
            Map.animateCamera(cameraUpdate);
        }
        else{
            Toast.makeText(addCoucherActivity, "وضعیت مکان یاب خود را بررسی کنید", Toast.LENGTH_SHORT).show();
        }



    }
}
