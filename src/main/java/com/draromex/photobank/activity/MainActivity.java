/*
 * Shows a map with the my-location layer on, and reverse-geocodes the map centre each time the
 * camera stops moving. The coordinates go straight to a toast and to textView. An asynchronous
 * RegeocodeQuery then returns through the listener, which toasts the result code and the city. The
 * MapView's lifecycle methods are forwarded from the matching activity callbacks.
 */
package com.draromex.photobank.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.draromex.photobank.R;

public class MainActivity extends AppCompatActivity {
    TextView textView;
    MapView mapView;
    GeocodeSearch geocodeSearch;
    LatLonPoint start;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        geocodeSearch = new GeocodeSearch(getApplicationContext());
        // Registered before any query is sent; every getFromLocationAsyn result arrives in
        // onRegeocodeSearched.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // i is the result code of the search and is shown in the toast next to the city. A
                // failed search has no result, and shows the code alone.
                String city = regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                        ? regeocodeResult.getRegeocodeAddress().getCity() : "";
                Toast.makeText(getApplicationContext(), "haha" + i + city, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        textView = findViewById(R.id.cece);
        mapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        //获取当前地图管理对象
        AMap aMap=mapView.getMap();
        // The style must be set before the location layer is enabled so that the transparent
        // circle and the locate mode take effect.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        /***边框和精度圈填充色均为透明，不显示***/
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        //定位模式
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle) ;
        //开启定位图标
        aMap.setMyLocationEnabled(true);
        //地图状态监听设置
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                //开始移动
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                //移动结束后
                LatLng target=cameraPosition.target;
                Toast.makeText(getApplicationContext(), "haha"+target.latitude+"heihei"+target.longitude, Toast.LENGTH_SHORT).show();
                // start is overwritten on each finished move, so it holds only the latest centre.
                start = new LatLonPoint(target.latitude,target.longitude);
                // Searches within 200 metres of the point, and GeocodeSearch.AMAP marks the
                // coordinates as being in AMap's own system, which is the system the map camera
                // reports.
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(start, 200,
                        GeocodeSearch.AMAP);
                // Returns at once; several quick moves can send several queries, and each result
                // gets its own toast.
                geocodeSearch.getFromLocationAsyn(regeocodeQuery);
                textView.setText("haha"+target.toString());

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarding each lifecycle step keeps the map view in step with the activity; this one
        // releases the map's resources.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map's state in the same bundle that onCreate later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }
}
