/*
 * Lists users' houses with a checkbox each and lets one be picked. Tapping a row copies its street
 * and room into the two input fields, drops a marker on the AMap at the row's coordinate, records
 * the hi_code and the swapped coordinate in the shared selection views, and shows the panel. The
 * selectedCode view holds the selection state, and getView reads it to restore each row's checkbox
 * when views are recycled. All the views and the map are passed in by the caller, and the adapter
 * writes straight into them.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.User;

import java.util.List;

public class HouseMapAdapter extends BaseAdapter {
    private Context context;
    private List<User> users;
    private static LayoutInflater inflater;
    private EditText streetInput;
    private EditText roomInput;
    private TextView selectedCode;
    private TextView selectedCoordinate;
    private AMap map;
    private TextView panel;
    private ListView listView;

    public HouseMapAdapter(Context context, List<User> users, ListView listView, EditText streetInput, EditText roomInput,
                           TextView selectedCode, AMap map, TextView selectedCoordinate, TextView panel) {
        this.context = context;
        this.users = users;
        this.streetInput = streetInput;
        this.roomInput = roomInput;
        this.panel = panel;
        this.selectedCode = selectedCode;
        this.selectedCoordinate = selectedCoordinate;
        this.map = map;
        this.listView = listView;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Adds a marker anchored at its bottom centre so the icon's tip sits on the point; it returns
     * null and adds nothing when the map or the position is null.
     */
    public Marker addMarker(LatLng latLng, Bitmap bitmap, String title) {
        Marker marker = null;
        if (null != map && latLng != null) {
            marker = map.addMarker(new MarkerOptions().anchor(0.5f, 1.f).
                    position(latLng).
                    title(title).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        }
        return marker;
    }

    public User getUser(int position) {
        return this.users.get(position);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //2.判断View是否为空，为空通过布局填充器填充
        if (convertView == null)
            convertView = inflater.inflate(R.layout.activity_service_house_list, null);

        final TextView hi_code = (TextView) convertView.findViewById(R.id.hi_code);
        hi_code.setText(users.get(position).getHi_code());

        TextView address = (TextView) convertView.findViewById(R.id.house_address);
        address.setText(users.get(position).getHouse_address());

        TextView phone = (TextView) convertView.findViewById(R.id.phone);
        phone.setText(users.get(position).getUser_phone());

        final TextView coordinate = (TextView) convertView.findViewById(R.id.coordinate);
        if(users.get(position).getPropertyInfo_coordinate() != null) {
            coordinate.setText(users.get(position).getPropertyInfo_coordinate());
        } else {
            coordinate.setText("");
        }

        final CheckBox rowCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        // Checked only when a selection exists and equals this row's code; the empty check keeps a
        // row with an empty code from matching while nothing is selected.
        rowCheckBox.setChecked(!selectedCode.getText().toString().equals("") && selectedCode.getText().toString().equals(hi_code.getText().toString()));

        // The listener reads from this row view at click time rather than from users, so it uses
        // whatever the row displays then.
        final View row = convertView;

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.checkbox_click);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox selectCheckbox = (CheckBox) row.findViewById(R.id.checkbox);
                TextView hi_code_new = (TextView) row.findViewById(R.id.hi_code);
                TextView new_address = (TextView) row.findViewById(R.id.house_address);
                TextView new_phone = (TextView) row.findViewById(R.id.phone);
                TextView selected_coordinate = (TextView) row.findViewById(R.id.coordinate);
                // Street and room are the first two space-separated parts of the shown address,
                // e.g. "X Y" gives street X and room Y, so the address must contain a space.
                String street = new_address.getText().toString().split(" ")[0];
                streetInput.setText(street);
                String room = new_address.getText().toString().split(" ")[1];
                roomInput.setText(room);
                String location = selected_coordinate.getText().toString();
                // An empty coordinate leaves the map, the marker and selectedCoordinate as they
                // were; only the code, the inputs and the panel change.
                if(location == null || location.equals("")){

                }else{
                    // stored as "lng,lat"; LatLng takes latitude first
                    LatLng latLng = new LatLng(Double.valueOf(location.split(",")[1]),
                            Double.valueOf(location.split(",")[0]));
                    // The map is cleared first so only the newly selected house keeps a marker.
                    map.clear();
                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.map_icon);
                    addMarker(latLng, icon, new_address.getText().toString());
                    map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

                    // Stored back as lat,lng, e.g. "120.1,30.2" becomes "30.2,120.1".
                    String selected_coordinate_final = location.split(",")[1] + "," + location.split(",")[0];

                    selectedCoordinate.setText(selected_coordinate_final);
                }
                selectedCode.setText(hi_code_new.getText().toString());
                panel.setVisibility(View.VISIBLE);

                // Unchecks only rows currently laid out; off-screen rows take their state from
                // selectedCode when rebound in getView.
                for(int i = 0; i < listView.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) listView.getChildAt(i).findViewById(R.id.checkbox);
                    checkBox.setChecked(false);
                }
                // When the tapped row is among those children it was just unchecked, so this
                // toggle leaves it checked.
                if(selectCheckbox.isChecked()){
                    selectCheckbox.setChecked(false);
                }else{
                    selectCheckbox.setChecked(true);
                }
            }
        });
        return convertView;
    }

}
