/*
 * start packs a MapShowInfo into the intent. onCreate reads it back, closes at once when it is
 * absent, and fills in title, address and coordinates. Only when no address came along does it ask
 * MapManager for one at the coordinates. The navigate button builds a geo: URI from the same info
 * and hands it to whatever app takes ACTION_VIEW for it, showing a toast when no app does.
 */
package com.selrivo.youpu.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.selrivo.map.R;
import com.selrivo.youpu.manager.MapManager;
import com.selrivo.youpu.vo.MapShowInfo;

import java.util.Locale;

/**
 * Shows a place a page marked (title, address, coordinates) and hands navigation to it to the
 * device's map app through a geo: link.
 */
public class MapShowActivity extends MFragmentActivity {

    public static final String EXTRA_MAP_SHOW_INFO = "map_show_info";

    private MapShowInfo info;
    private TextView addressView;

    public static void start(Activity activity, MapShowInfo info) {
        // With a null activity or info nothing is started.
        if (activity == null || info == null) {
            return;
        }
        Intent intent = new Intent(activity, MapShowActivity.class);
        intent.putExtra(EXTRA_MAP_SHOW_INFO, info);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = (MapShowInfo) getIntent().getSerializableExtra(EXTRA_MAP_SHOW_INFO);
        // Without the extra the screen closes before any layout is set.
        if (info == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_map_show);
        TextView titleView = findViewById(R.id.map_show_title);
        addressView = findViewById(R.id.map_show_address);
        TextView coordinateView = findViewById(R.id.map_show_coordinate);
        Button navigateButton = findViewById(R.id.map_show_navigate);

        titleView.setText(info.getTitle());
        addressView.setText(info.getAddress());
        // Locale.US with six decimals, e.g. "31.230416, 121.473701".
        coordinateView.setText(String.format(Locale.US, "%.6f, %.6f", info.getLatitude(), info.getLongitude()));
        navigateButton.setText(R.string.map_navigate);
        navigateButton.setOnClickListener(v -> navigate());

        // The lookup runs only when the caller gave no address.
        if (TextUtils.isEmpty(info.getAddress())) {
            AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
            location.setLatitude(info.getLatitude());
            location.setLongitude(info.getLongitude());
            MapManager.getAddress(MapManager.getMapTypeAt(info.getLatitude(), info.getLongitude()), location,
                    new ICallback<String>() {
                        @Override
                        public void onResult(String address) {
                            // An answer that arrives after the screen began closing is ignored.
                            if (!isFinishing()) {
                                addressView.setText(address);
                            }
                        }
                    });
        }
    }

    /**
     * Opens "geo:lat,lng?q=lat,lng(label)" in the device's map app.
     */
    private void navigate() {
        // Concatenation uses Double.toString, which always writes a dot regardless of locale; 31.2
        // becomes "31.2".
        String point = info.getLatitude() + "," + info.getLongitude();
        // The label is the title when present, else the address; with neither, the query carries
        // no label.
        String label = !TextUtils.isEmpty(info.getTitle()) ? info.getTitle() : info.getAddress();
        // Uri.encode escapes the label, so spaces and parentheses inside it stay part of the
        // label. A title "A B" gives "geo:31.2,121.4?q=31.2,121.4(A%20B)".
        String uri = "geo:" + point + "?q=" + point + (TextUtils.isEmpty(label) ? "" : "(" + Uri.encode(label) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the link, so the user gets a toast instead.
            ToastUtil.showShortToast(this, getString(R.string.map_no_navigation_app));
        }
    }
}
