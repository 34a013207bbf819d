/*
 * Runs the map step of a multi-step club form hosted by addClubActivity. When the map is ready,
 * the camera centres on the device's GPS position, or on fixed coordinates when GPS is off. A long
 * press drops a single marker and stores its coordinates in lat and lng. The next button refuses
 * to continue until a point is chosen. It then merges the coordinates with the earlier step's
 * arguments and pushes postClubFragment, while pre pops back under the same "ADD_CLUB" tag.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.nordavik.amozeshi.footbal.addClubActivity;

public class clubMapFragment extends Fragment
{
    /**
     * Assigned only inside onMapReady, so it stays null until the map loads; location() and
     * setlocation() are only reached after that point.
     */
    GoogleMap Map;
    LinearLayout next, pre;
    /**
     * Coordinates of the long-pressed point; 0 means no point has been chosen yet, which the next
     * button checks.
     */
    double lat = 0, lng = 0;
    ImageView locationBTN;
    /**
     * Host activity, cast in INIT, used for push and pop navigation and as the toast context.
     */
    addClubActivity addClubActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_club_map, container, false);

        // Must run before the listeners below, because it assigns pre, next and locationBTN.
        INIT(view);

        pre.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Uses the same "ADD_CLUB" tag that pushFragment uses further down, so the back
                // step matches the forward step.
                addClubActivity.popFragment("ADD_CLUB");
            }
        });

        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // lat stays at its initial 0 until a long press sets it, so this blocks moving on
                // before a marker is placed.
                if(lat == 0)
                {
                    Toast.makeText(getActivity() , "مکان باشگاه را از روی نقشه انتخاب کنید" , Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Bundle bundle = new Bundle();

                    // Concatenation formats the double with Double.toString, so a latitude of 35.6
                    // is sent as the string "35.6".
                    bundle.putString("lat" , lat + "");
                    bundle.putString("lng" , lng + "");

                    // Copies each field received from the previous step so postClubFragment gets
                    // them together with the coordinates in one bundle.
                    bundle.putString("name" , getArguments().getString("name"));
                    bundle.putString("des" , getArguments().getString("des"));
                    bundle.putString("tell" , getArguments().getString("tell"));
                    bundle.putString("address" , getArguments().getString("address"));
                    bundle.putString("coachRow" , getArguments().getString("coachRow"));
                    bundle.putString("apprenticeRow" , getArguments().getString("apprenticeRow"));
                    bundle.putString("ostan" , getArguments().getString("ostan"));
                    bundle.putString("city" , getArguments().getString("city"));


                    Fragment fragment = new postClubFragment();
                    addClubActivity.pushFragment(fragment, "ADD_CLUB" , R.id.frame ,  bundle);
                }
            }
        });

        // The map is a child fragment declared in this fragment's layout, so it is looked up
        // through the child fragment manager.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        mapFragment.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                Map = googleMap;

                // Centres the camera once, as soon as the map object exists.
                location();

                Map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener()
                {
                    @Override
                    public void onMapLongClick(LatLng latLng)
                    {
                        // Clearing first removes the previous marker, so at most one marker is on
                        // the map at a time.
                        Map.clear();
                        Map.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title("محل باشگاه")
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                        lat = latLng.latitude;
                        lng = latLng.longitude;

                        Toast.makeText(getActivity() , "مکان باشگاه مشخص شد",Toast.LENGTH_SHORT).show();
                    }
                });

                // The button listener is attached only after the map is ready, so taps before then
                // do nothing.
                locationBTN.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        setlocation();
                    }
                });
            }
        });

        return view;
    }

    /**
     * The cast throws ClassCastException if this fragment is hosted by any activity other than
     * addClubActivity.
     */
    private void INIT(View view)
    {
        next = view.findViewById(R.id.next);
        pre = view.findViewById(R.id.pre);
        addClubActivity = (addClubActivity) getActivity();
        locationBTN = view.findViewById(R.id.locationBTN);
    }

    /**
     * Moves the camera to zoom 14 on the current GPS fix when the GPS provider is on. When it is
     * off, it moves to fixed fallback coordinates.
     */
    private void location()
    {
        if(isGPSEnabled(getActivity()))
        {
            // Returns without moving the camera only when both fine and coarse permission are
            // denied; either one alone is enough to go on.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity() , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) { return; }

            GPSTracker gps = new GPSTracker(getActivity());

            double la = gps.getLatitude(); // returning latitude
            double lo = gps.getLongitude();

            // Reads a single fix and then stops the tracker, so location updates do not keep
            // running after this method.
            gps.stopUsingGPS();

            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(la, lo), 14);
            Map.animateCamera(center);

        }
        else
        {
            // Fallback centre used only when the GPS provider is off, at the same zoom level 14.
            LatLng defaultCenter = new LatLng(35.694080, 51.403485);
            CameraUpdate lc = CameraUpdateFactory.newLatLngZoom(defaultCenter , 14);
            Map.animateCamera(lc);
        }
    }

    /**
     * Checks only the GPS provider, so a device with just network location on is treated as
     * disabled.
     */
    public boolean isGPSEnabled(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Does the same as location() when GPS is on; when it is off, it shows a toast instead of
     * moving to the fallback centre.
     */
    private void setlocation()
    {
        if (isGPSEnabled(getActivity()))
        {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) { return; }

            GPSTracker gps = new GPSTracker(getActivity());

            double la = gps.getLatitude(); // returning latitude
            double lo = gps.getLongitude();

            gps.stopUsingGPS();

            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(la, lo), 14);
            Map.animateCamera(center);

        }
        else
        {
            Toast.makeText(addClubActivity , "وضعیت مکان یاب خود را بررسی کنید" , Toast.LENGTH_SHORT).show();
        }
    }
}
