package com.talletia.softda.moa.receipt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talletia.softda.R;
import com.talletia.softda.moa.receipt.adapter.ReceiptStatusAdapter;
import com.talletia.softda.moa.receipt.bean.ReceiptDetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the receipt member list: the members handed in by setItems, or an empty tip. The
 * list may come before the page's view is made; it is shown once the view is there.
 */
abstract class ReceiptMemberListFragment extends Fragment
{
    private List<ReceiptDetailItem> items = new ArrayList<ReceiptDetailItem>();

    private ListView listView;

    private TextView emptyView;

    private ReceiptStatusAdapter adapter;

    /** The tip shown while the page holds nobody. */
    protected abstract int getEmptyTipResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_receipt_member_list, container, false);
        listView = view.findViewById(R.id.lv_receipt_members);
        emptyView = view.findViewById(R.id.tv_receipt_empty);
        emptyView.setText(getEmptyTipResId());
        // The search page forwards type 31 (file messages) the same way: downloaded or not.
        int messageType = getActivity() == null || getActivity().getIntent() == null ? 0
            : getActivity().getIntent().getIntExtra("messageType", 0);
        adapter = new ReceiptStatusAdapter(getContext(), items, messageType);
        listView.setAdapter(adapter);
        showItems();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        listView = null;
        emptyView = null;
        adapter = null;
    }

    public void setItems(List<ReceiptDetailItem> newItems)
    {
        items = newItems != null ? newItems : new ArrayList<ReceiptDetailItem>();
        showItems();
    }

    private void showItems()
    {
        if (adapter == null)
        {
            return;
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        listView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
