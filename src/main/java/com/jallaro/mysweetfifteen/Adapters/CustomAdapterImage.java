package com.jallaro.mysweetfifteen.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.parse.ParseObject;

import java.util.ArrayList;

/**
 * Grid cells for an album's Photo rows: each shows its "photo" file through Fresco, which
 * FotosAlbum initialises before building this adapter.
 */
public class CustomAdapterImage extends ArrayAdapter<ParseObject> {
    private final Activity context;
    private final ArrayList<ParseObject> fotos;

    public CustomAdapterImage(Activity context, ArrayList<ParseObject> fotos) {
        super(context, 0, fotos);
        this.context = context;
        this.fotos = fotos;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SimpleDraweeView image = (SimpleDraweeView) view;
        if (image == null) {
            image = new SimpleDraweeView(context);
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            image.setLayoutParams(new GridView.LayoutParams(size, size));
        }
        image.setImageURI(fotos.get(position).getParseFile("photo").getUrl());
        return image;
    }
}
