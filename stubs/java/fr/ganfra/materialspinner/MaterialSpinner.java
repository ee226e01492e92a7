// Stand-in for fr.ganfra.materialspinner.MaterialSpinner, which no registry serves: a spinner whose hint
// (XML app:ms_hint) sits at raw position 0 before the adapter's items; its item-selected listener gets the
// position less one (-1 for the hint) and setSelection takes the raw position. No floating label or error line.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;

public class MaterialSpinner extends AppCompatSpinner {

    private static final Object HINT_VIEW_TAG = new Object();

    private CharSequence hint;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only app:ms_hint is read, and only here, so the hint is fixed once the view is inflated.
        // The library's MaterialSpinner also reads its label, error and colour attributes, and has
        // setHint and setError to change them at run time; this stub has neither.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialSpinner);
        hint = a.getString(R.styleable.MaterialSpinner_ms_hint);
        a.recycle();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(hint != null ? new HintAdapter(adapter) : adapter);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, hint != null ? position - 1 : position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    private class HintAdapter extends BaseAdapter {

        private final SpinnerAdapter adapter;

        HintAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : adapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : adapter.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) return hintView(android.R.layout.simple_spinner_item, parent);
            return adapter.getView(position - 1, itemConvertView(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) return hintView(android.R.layout.simple_spinner_dropdown_item, parent);
            return adapter.getDropDownView(position - 1, itemConvertView(convertView), parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        private View itemConvertView(View convertView) {
            return convertView != null && convertView.getTag() == HINT_VIEW_TAG ? null : convertView;
        }

        private View hintView(int layout, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            textView.setText(null);
            textView.setHint(hint);
            textView.setTag(HINT_VIEW_TAG);
            return textView;
        }
    }
}
