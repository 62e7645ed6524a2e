/*
 * An ArrayAdapter over a fixed array of person objects. It recycles row views and caches their
 * child views in a holder kept as the row's tag. Each row shows the name, the relation, one of two
 * attendance icons and the person's photo. Every field is set on each bind, so a recycled row
 * never keeps data from an earlier item.
 */
package com.jallaro.mysweetfifteen.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaro.mysweetfifteen.R;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

public class PeopleAdapter extends ArrayAdapter<ParseObject>
{
    Context context;
    int layoutResourceId;
    /**
     * The same array passed to the superclass. getView reads items from it directly by position.
     */
    ParseObject data[] = null;
    public PeopleAdapter(Context context, int layoutResourceId, ParseObject[] data) {
        super(context,layoutResourceId,data);
        this.context=context;
        this.layoutResourceId=layoutResourceId;
        this.data=data;
    }

    @Override
    public ParseObject getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row=convertView;
        ElementsHolder holder=null;
        // Only a new row is inflated and given a holder. The parent is passed for layout params,
        // and false keeps the row from being attached, since the ListView attaches it.
        if(row==null)
        {
            LayoutInflater inflater=LayoutInflater.from(context);
            row=inflater.inflate(layoutResourceId, parent, false);
            holder=new ElementsHolder();

            holder.statusAsis=(ImageView)row.findViewById(R.id.statuson);
            holder.statusFalta=(ImageView)row.findViewById(R.id.statusoff);
            holder.relation =(TextView)row.findViewById(R.id.txtRelationPeople);
            holder.name=(TextView)row.findViewById(R.id.txtNamePeople);
            holder.imageView=(ImageView)row.findViewById(R.id.imagePerson);

            row.setTag(holder);
        } else
        {
            // A recycled row already carries its holder, so no findViewById calls are repeated.
            holder=(ElementsHolder)row.getTag();
        }

        ParseObject peopleData = data[position];

        // A missing name sets an empty string rather than skipping the call, which clears text
        // left on a recycled row.
        if (peopleData.getString("name")!=null){
            holder.name.setText(peopleData.getString("name"));
        }else {
            holder.name.setText("");
        }

        if (peopleData.getString("relation")!=null){
            holder.relation.setText(peopleData.getString("relation"));
        }else {
            holder.relation.setText("");
        }

        // getBoolean returns false for a missing key, so a person without "assistence" shows the
        // absent icon. Exactly one of the two icons is visible after this block.
        if (peopleData.getBoolean("assistence") == true){
            holder.statusFalta.setVisibility(View.GONE);
            holder.statusAsis.setVisibility(View.VISIBLE);
        }else {
            holder.statusFalta.setVisibility(View.VISIBLE);
            holder.statusAsis.setVisibility(View.GONE);
        }

        ParseFile file = peopleData.getParseFile("image");
        // Without an image file, a transparent color resource replaces any picture left on the
        // recycled row.
        if (file != null) {
            Picasso.with(context).load(file.getUrl()).into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.color.transparent) ;
        }

        return row;
    }

    /**
     * Holds the five child views found once per inflated row. It is stored with setTag and read
     * back for recycled rows.
     */
    private static class ElementsHolder
    {
        ImageView statusAsis;
        ImageView statusFalta;
        TextView relation;
        TextView name;
        ImageView imageView;
    }
}
