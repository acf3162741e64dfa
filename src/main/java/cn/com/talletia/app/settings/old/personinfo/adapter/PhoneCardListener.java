package cn.com.talletia.app.settings.old.personinfo.adapter;

/**
 * Receives the editable phone list's taps and edits. Each tap callback is followed by
 * onDataChanged.
 */
public  interface PhoneCardListener<T> {
    void onAddPhone();
    void onDeleteClick(T item,int position);

    void onInLineClick(T item,int position);

    void onCountryClick(T item,int position);

    void onLocationClick(T item,int position);


    void onInputChanged();

    void onDataChanged();

}
