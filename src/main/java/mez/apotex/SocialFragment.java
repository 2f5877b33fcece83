/*
 * Shows a list of Service entries as coloured rows and opens the tapped entry's link in another
 * app. The caller passes the list in through setListItems, and onCreateView wraps it in the inner
 * MySimpleArrayAdapter. That adapter colours each row by position and then by its trimmed title. A
 * tap reads the Service back from the adapter. If it has no content URL, an error dialog is shown;
 * otherwise a view intent is fired for the URL, with a scheme added when needed.
 */
package mez.apotex;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mez.apotex.adapter.MapListAdapter;
import mez.apotex.model.Service;
import mez.apotex.utils.NoticeDialogFragment;

public class SocialFragment extends Fragment {

    /**
     * Set only through setListItems and read once in onCreateView, where the adapter is built on
     * it, so it must be set before the view is created.
     */
    private ArrayList<Service> listItems;
    private ListView listView;

    /**
     * Fragments keep a public no-argument constructor so the framework can re-create them.
     */
    public SocialFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_social, container, false);

        listView = (ListView) rootView.findViewById(R.id.listSocial);

        MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(getActivity(), listItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, final View view,
                                    int position, long id) {

                Service s = (Service) listView.getAdapter().getItem(position);

                // A null URL would fail at the trim below, so this case ends in a dialog instead
                // of an intent.
                if(s.getContentURL()==null){
                    NoticeDialogFragment dialog = new NoticeDialogFragment(
                            "Error :(",
                            getString(R.string.error_descarga_contenido),
                            getString(R.string.ok),
                            "");
                    dialog.show(getFragmentManager(), "SocialFragment");

                }else{
                    String url = s.getContentURL().trim();
                    if (!url.startsWith("https://") && !url.startsWith("http://")){
                        url = "http://" + url;
                    }
                    Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(openUrlIntent);
                }

            }

        });
        return rootView;
    }

    /**
     * Must run before onCreateView. A later call replaces the field but not the list the adapter
     * already holds.
     */
    public void setListItems(ArrayList<Service> listItems) {
        this.listItems = listItems;
    }

    public class MySimpleArrayAdapter extends ArrayAdapter<Service> {
        private final Context context;
        private final ArrayList<Service> values;

        public MySimpleArrayAdapter(Context context, ArrayList<Service> values) {
            super(context, R.layout.list_row, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is not reused, so every colour
            // and image below starts from the layout's defaults.
            View rowView = inflater.inflate(R.layout.list_row, parent, false);

            // The first three rows get their own shades and every later row shares the fourth. A
            // matching social title below replaces the shade.
            if(position == 0)
                rowView.setBackgroundColor(MapListAdapter.hex2Rgb("xe9c002"));
            else if(position == 1)
                rowView.setBackgroundColor(MapListAdapter.hex2Rgb("xEBC61B"));
            else if(position == 2)
                rowView.setBackgroundColor(MapListAdapter.hex2Rgb("xEDCD35"));
            else
                rowView.setBackgroundColor(MapListAdapter.hex2Rgb("xF0D34E"));

            String typeSocial = values.get(position).getTitle().trim();

            TextView textView = (TextView) rowView.findViewById(R.id.tvTitle);
            textView.setText(typeSocial);

            ImageView imageView = (ImageView) rowView.findViewById(R.id.ivItem);

            // Titles match case-insensitively after trimming. A title outside this chain keeps its
            // positional shade and whatever image the layout gives ivItem.
            if(typeSocial.equalsIgnoreCase("Facebook")) {
                rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x3B5A96"));
                imageView.setImageResource(R.drawable.social_facebook);
            }
            else if(typeSocial.equalsIgnoreCase("Twitter")) {
                rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x1EB1E6"));
                imageView.setImageResource(R.drawable.social_twitter);
            }
            else if(typeSocial.equalsIgnoreCase("Instagram")) {
                rowView.setBackgroundColor(MapListAdapter.hex2Rgb("xBAA97E"));
                imageView.setImageResource(R.drawable.social_instagram);
            }
            else if(typeSocial.equalsIgnoreCase("Pinterest")) {
                rowView.setBackgroundColor(MapListAdapter.hex2Rgb("xE95759"));
                imageView.setImageResource(R.drawable.social_pinterest);
            }
            else if(typeSocial.equalsIgnoreCase("Youtube")) {
                rowView.setBackgroundColor(MapListAdapter.hex2Rgb("xC23230"));
                imageView.setImageResource(R.drawable.social_youtube);
            }
            else if(typeSocial.equalsIgnoreCase("Web")) {
                rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x428214"));
                imageView.setImageResource(R.drawable.social_web);
            }
            else if(typeSocial.equalsIgnoreCase("Tienda")) {
                rowView.setBackgroundColor(MapListAdapter.hex2Rgb("xF6882B"));
                imageView.setImageResource(R.drawable.social_blogger);
            }
            return rowView;
        }
    }
}
