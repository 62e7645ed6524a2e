/*
 * Turns a list of Parse Photo rows into square grid cells and has Picasso fetch each row's "photo"
 * file by its URL. A recycled cell keeps its size and crop and only gets a new picture.
 */
package com.jallaro.mysweetfifteen.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid cells for an album's Photo rows: each shows its "photo" file, loaded by Picasso as the
 * other adapters load their photos.
 */
public class CustomAdapterImage extends ArrayAdapter<ParseObject> {
    /**
     * Resource id 0 is passed because getView builds its ImageView in code and never inflates a
     * layout.
     */
    public CustomAdapterImage(Activity context, ArrayList<ParseObject> fotos) {
        super(context, 0, fotos);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageView image = (ImageView) view;
        if (image == null) {
            image = new ImageView(getContext());
            // Three cells fill the screen width: 1080 px wide gives 360 px squares.
            int size = getContext().getResources().getDisplayMetrics().widthPixels / 3;
            image.setLayoutParams(new GridView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Picasso.with(getContext()).load(getItem(position).getParseFile("photo").getUrl()).into(image);
        return image;
    }
}
