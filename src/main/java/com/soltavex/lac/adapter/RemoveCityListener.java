/*
 * Handles the confirm-delete click for an offline-map city. It closes the adapter's dialog and
 * asks the adapter to delete the city at the stored position. On success it updates
 * OfflineMapActivity's downloaded list and refreshes the downloaded panel.
 */
package com.soltavex.lac.adapter;

import android.util.Log;
import android.view.View;

import com.soltavex.lac.activity.OfflineMapActivity;
import com.soltavex.lac.bean.OfflineMapCityBean;

import java.util.ArrayList;

class RemoveCityListener implements View.OnClickListener {
    final ArrayList cities;
    final int position;
    final OfflineMapAdapter adapter;

    RemoveCityListener(OfflineMapAdapter offlineMapAdapter, ArrayList arrayList, int i) {
        adapter = offlineMapAdapter;
        cities = arrayList;
        position = i;
    }

    public void onClick(View view) {
        // The dialog is dismissed first, so it closes even when the position is out of range or
        // the delete fails.
        if (adapter.dialog != null) {
            adapter.dialog.dismiss();
            adapter.dialog = null;
        }
        // The list may have shrunk since this listener was created; the size check then skips the
        // delete.
        if (cities != null && cities.size() > position) {
            if (adapter.deleteCity(cities, position)) {
                Log.e("tag", "remove success-->>>>");
                // Scans downloadedCities for entries whose city code equals the deleted city's,
                // resetting that city's status and removing the entry; adapter.activity must be an
                // OfflineMapActivity.
                for (int i = 0; i < ((OfflineMapActivity) adapter.activity).downloadedCities.size(); i++) {
                    if (((OfflineMapActivity) adapter.activity).downloadedCities.get(i).getCityCode() ==
                            ((OfflineMapCityBean) cities.get(position)).getCityCode()) {
                        ((OfflineMapActivity) adapter.activity).resetCityStatus(((OfflineMapCityBean) cities.get(position)).getCityCode());
                        ((OfflineMapActivity) adapter.activity).downloadedCities.remove(i);
                    }
                }
                ((OfflineMapActivity) adapter.activity).refreshDownloadedPanel();
            } else {
                Log.e("tag", "city  data  is  null");
            }
        }
    }
}
