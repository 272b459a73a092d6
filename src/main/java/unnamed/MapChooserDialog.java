/*
 * Offers a bottom sheet of three map apps and hands the destination to the chosen one, converting
 * the coordinates for that app where needed. coordType picks the input system: "0", "1" or "2",
 * which the Baidu branch names wgs84, gcj02 and bd09ll. The dialog field is assigned before the
 * sheet is shown, so each button can dismiss it after navigating.
 */
package unnamed;

import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.widget.AlertDialogBtnStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MapChooserDialog
 *
 */

public class MapChooserDialog {

    /**
     * Assigned at the end of showMapChooser. The button callbacks read it only when tapped, by
     * which time it is set.
     */
    private BottomDialog dialog;

    public void showMapChooser(final BaseActivity activity,
                               final String name,
                               final String coordType,
                               final String latitude,
                               final String longitude) {
        List<DialogButton> buttons = new ArrayList<>();
        buttons.add(new DialogButton("高德地图", AlertDialogBtnStyle.NORMAL, new ActionCallback() {
            @Override
            public void onClick() {
                // Any coordType other than the three codes leaves both values empty, and they are
                // passed on as they are. Double.valueOf throws NumberFormatException for a
                // latitude or longitude that is not numeric.
                String destLat ="";
                String destLng = "";
                // equals is called on coordType itself, so a null code throws before any map
                // opens.
                if(coordType.equals("0")) {
                    double[] doubles = CoordinateTransform.wgs84ToGcj02Alt(Double.valueOf(latitude), Double.valueOf(longitude));
                    destLat = String.valueOf(doubles[0]);
                    destLng = String.valueOf(doubles[1]);
                }else if(coordType.equals("1")){
                    // Code 1 is passed on as received.
                    destLat = latitude;
                    destLng = longitude;
                }else if(coordType.equals("2")) {
                    double[] doubles = CoordinateTransform.gcj02ToBd09(Double.valueOf(latitude), Double.valueOf(longitude));
                    destLat = String.valueOf(doubles[0]);
                    destLng = String.valueOf(doubles[1]);
                }
                MapNavigation.navigateAmap(activity, name, destLat, destLng);
                dialog.dismiss();
            }
        }));
        buttons.add(new DialogButton("百度地图", AlertDialogBtnStyle.NORMAL, new ActionCallback() {
            @Override
            public void onClick() {
                // Baidu gets the original values together with the name of their coordinate system
                // instead of converted numbers.
                String sourceName = "";
                if(coordType.equals("0")) {
                    sourceName = "wgs84";
                }else if(coordType.equals("1")){
                    sourceName = "gcj02";
                }else if(coordType.equals("2")) {
                    sourceName = "bd09ll";
                }
                // Unknown codes fall back to gcj02 here, whereas the other two apps receive empty
                // coordinates.
                if(sourceName.isEmpty()){
                    sourceName = "gcj02";
                }
                MapNavigation.navigateBaidu(activity, name, sourceName, latitude, longitude);
                dialog.dismiss();
            }
        }));
        buttons.add(new DialogButton("谷歌地图", AlertDialogBtnStyle.NORMAL, new ActionCallback() {
            @Override
            public void onClick() {
                String destLat ="";
                String destLng = "";
                // Code 0 is passed through unchanged; codes 1 and 2 are converted to WGS-84 first.
                if(coordType.equals("0")) {
                    destLat = latitude;
                    destLng = longitude;
                }else if(coordType.equals("1")){
                    double[] doubles = CoordinateTransform.gcj02ToWgs84(Double.valueOf(latitude), Double.valueOf(longitude));
                    destLat = String.valueOf(doubles[0]);
                    destLng = String.valueOf(doubles[1]);
                }else if(coordType.equals("2")) {
                    double[] doubles = CoordinateTransform.bd09ToWgs84(Double.valueOf(latitude), Double.valueOf(longitude));
                    destLat = String.valueOf(doubles[0]);
                    destLng = String.valueOf(doubles[1]);
                }
                MapNavigation.navigateGoogle(activity, name,destLat, destLng);
                dialog.dismiss();
            }
        }));
        dialog = new BottomDialog(activity, buttons, null, true);
        dialog.show();
    }
}
