/*
 * Collects a competition's details in a form: text fields, a province and city pair of spinners,
 * and a Persian calendar date and time picked through dialogs. onCreateView finds the views, fills
 * the province spinner and starts the date fields at today's Persian date, then wires listeners.
 * Picking a province rebuilds the city spinner from that province's comma-separated city string.
 * The date and time dialog callbacks fill the shown labels and raise flags that next() checks.
 * When the flags are set and the name is not empty, next() packs every value into a Bundle and
 * asks the host activity to push competitionMapFragment.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.addCompetitionActivity;

/**
 * Acts as the listener for both picker dialogs, so onDateSet and onTimeSet run on this fragment
 * and can update its fields directly.
 */
public class compInfoFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {


    /**
     * Host activity, set in INIT by casting getActivity(), so this fragment only works inside
     * addCompetitionActivity. next() uses it to move to the next step.
     */
    addCompetitionActivity addCompetitionActivity;

    LinearLayout time_btn, date_btn;
    TextView time, date;
    /**
     * Set to true by onDateSet and onTimeSet; next() refuses to continue until both are true.
     */
    boolean dateB = false, timeB = false;

    Spinner ostanSpinner, citySpinner;

    /**
     * Province names in spinner order. The position of each entry is the index SetCityString
     * switches on, so reordering this array also means reordering the switch cases.
     */
    private String[] ostan = {"آذربایجان شرقی", "آذربایجان غربی", "اردبیل", "اصفهان", "ایلام",
            "بوشهر", "تهران", "چهارمحال و بختیاری", "خراسان جنوبی", "خراسان رضوی", "خراسان شمالی",
            "خوزستان", "زنجان", "سمنان", "سیستان و بلوچستان", "فارس", "قزوین", "قم",
            "کردستان", "کرمان", "کرمانشاه", "کهگیلویه و بویراحمد", "گلستان",
            "گیلان", "لرستان", "مازندران", "مرکزی", "هرمزگان", "همدان", "یزد"};

    // Comma-separated city names of each province, in the order of ostan
    private String city1 = "آذرشهر ,اسکو ,اهر ,بستان آباد ,بناب ,تبریز ,جلفا ,چاراویماق ,سراب ,شبستر ,عجب شیر ,کلیبر ,مراغه ,مرند ,ملکان ,میانه ,ورزقان ,هریس ,هشترود";
    private String city2 = "ارومیه ,اشنویه ,بوکان ,پیرانشهر ,تکاب ,چالدران ,خوی ,سردشت ,سلماس ,شاهین دژ ,ماکو ,مهاباد ,میاندوآب ,نقده";
    private String city3 = "اردبیل ,بیله سوار ,پارس آباد ,خلخال ,کوثر ,گِرمی ,مِشگین شهر ,نَمین ,نیر";
    private String city4 = "آران و بیدگل ,اردستان ,اصفهان ,برخوار و میمه ,تیران و کرون ,چادگان ,خمینی شهر ,خوانسار ,سمیرم ,شهرضا ,سمیرم سفلی ,فریدن ,فریدون شهر ,فلاورجان ,کاشان ,گلپایگان ,لنجان ,مبارکه ,نائین ,نجف آباد ,نطنز";
    private String city5 = "آبدانان ,ایلام ,ایوان ,دره شهر ,دهلران ,شیروان و چرداول ,مهران";
    private String city6 = "بوشهر ,تنگستان ,جم ,دشتستان ,دشتی,دیر ,دیلم ,کنگان ,گناوه";
    private String city7 = "اسلام شهر ,پاکدشت ,تهران ,دماوند ,رباط کریم ,ری ,ساوجبلاغ ,شمیرانات ,شهریار ,فیروزکوه ,کرج ,نظرآباد ,ورامین";
    private String city8 = "اردل ,بروجن ,شهرکرد ,فارسان ,کوهرنگ ,لردگان";
    private String city9 = "بیرجند ,درمیان ,سرایان ,سربیشه ,فردوس ,قائنات,نهبندان";
    private String city10 = "بردسکن ,تایباد ,تربت جام ,تربت حیدریه ,چناران ,خلیل آباد ,خواف ,درگز ,رشتخوار ,سبزوار ,سرخس ,فریمان ,قوچان ,کاشمر ,کلات ,گناباد ,مشهد ,مه ولات ,نیشابور";
    private String city11 = "اسفراین ,بجنورد ,جاجرم ,شیروان ,فاروج ,مانه و سملقان";
    private String city12 = "آبادان ,امیدیه ,اندیمشک ,اهواز ,ایذه ,باغ ملک ,بندر ماهشهر ,بهبهان ,خرمشهر ,دزفول ,دشت آزادگان ,رامشیر ,رامهرمز ,شادگان ,شوش ,شوشتر ,گتوند ,لالی ,مسجد سلیمان,هندیجان";
    private String city13 = "ابهر ,ایجرود ,خدابنده ,خرمدره ,زنجان ,طارم ,ماه نشان";
    private String city14 = "دامغان ,سمنان ,شاهرود ,گرمسار ,مهدی شهر";
    private String city15 = "ایرانشهر ,چابهار ,خاش ,دلگان ,زابل ,زاهدان ,زهک ,سراوان ,سرباز ,کنارک ,نیک شهر";
    private String city16 = "آباده ,ارسنجان ,استهبان ,اقلید ,بوانات ,پاسارگاد ,جهرم ,خرم بید ,خنج ,داراب ,زرین دشت ,سپیدان ,شیراز ,فراشبند ,فسا ,فیروزآباد ,قیر و کارزین ,کازرون ,لارستان ,لامِرد ,مرودشت ,ممسنی ,مهر ,نی ریز";
    private String city17 = "آبیک ,البرز ,بوئین زهرا ,تاکستان ,قزوین";
    private String city18 = "قم";
    private String city19 = "بانه ,بیجار ,دیواندره ,سروآباد ,سقز ,سنندج ,قروه ,کامیاران ,مریوان";
    private String city20 = "بافت ,بردسیر ,بم ,جیرفت ,راور ,رفسنجان ,رودبار جنوب ,زرند ,سیرجان ,شهر بابک ,عنبرآباد ,قلعه گنج ,کرمان ,کوهبنان ,کهنوج ,منوجان";
    private String city21 = "اسلام آباد غرب ,پاوه ,ثلاث باباجانی ,جوانرود ,دالاهو ,روانسر ,سرپل ذهاب ,سنقر ,صحنه ,قصر شیرین ,کرمانشاه ,کنگاور ,گیلان غرب ,هرسین";
    private String city22 = "بویراحمد ,بهمئی ,دنا ,کهگیلویه ,گچساران";
    private String city23 = "آزادشهر ,آق قلا ,بندر گز ,ترکمن ,رامیان ,علی آباد ,کردکوی ,کلاله ,گرگان ,گنبد کاووس ,مراوه تپه ,مینودشت";
    private String city24 = "آستارا ,آستانه اشرفیه ,اَملَش ,بندر انزلی ,رشت ,رضوانشهر ,رودبار ,رودسر ,سیاهکل ,شَفت ,صومعه سرا ,طوالش ,فومَن ,لاهیجان ,لنگرود ,ماسال";
    private String city25 = "ازنا ,الیگودرز ,بروجرد ,پل دختر ,خرم آباد ,دورود ,دلفان ,سلسله ,کوهدشت";
    private String city26 = "آمل ,بابل ,بابلسر ,بهشهر ,تنکابن ,جویبار ,چالوس ,رامسر ,ساری ,سوادکوه ,قائم شهر ,گلوگاه ,محمودآباد ,نکا ,نور ,نوشهر";
    private String city27 = "آشتیان ,اراک ,تفرش ,خمین ,دلیجان ,زرندیه ,ساوه ,شازند ,کمیجان ,محلات";
    private String city28 = "ابوموسی ,بستک ,بندر عباس ,بندر لنگه ,جاسک ,حاجی آباد ,شهرستان خمیر ,رودان  ,قشم ,گاوبندی ,میناب";
    private String city29 = "اسدآباد ,بهار ,تویسرکان ,رزن ,کبودرآهنگ ,ملایر ,نهاوند ,همدان";
    private String city30 = "ابرکوه ,اردکان ,بافق ,تفت ,خاتم ,صدوق ,طبس ,مهریز ,مِیبُد ,یزد";

    /**
     * Picker state. Each dialog opens at these values and each callback overwrites them, so
     * reopening a dialog shows the last choice. The hour starts at 9 and the minute at 0; the date
     * parts are replaced with today's date in onCreateView.
     */
    int dayINT = 0, monthINT = 0, yearINT = 0, hourINT = 9, minINT = 0;

    LinearLayout next;

    EditText name, des, address, tell, price, jayezeh1, jayezeh2, jayezeh3, jayezeh4, reng;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // INIT must run before setSpinner and the listener setup, because both use the view fields
        // it assigns.
        View view = inflater.inflate(R.layout.fragment_comp_info, container, false);

        INIT(view);

        setSpinner();

        PersianCalendar persianCalendar = new PersianCalendar();
        dayINT = persianCalendar.getPersianDay();
        // The library month is taken as zero-based here, so one is added. showDatePickerDialog
        // subtracts it again before opening the dialog.
        monthINT = persianCalendar.getPersianMonth() + 1;
        yearINT = persianCalendar.getPersianYear();


        // Fires for the first province as well as for later picks, so the city spinner is filled
        // without any user action.
        ostanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Maps the chosen position to that province's city string and turns it into the
                // city spinner's items.
                String cityStr = SetCityString(i);

                setCitySpinner(cityStr);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });


        date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });

        time_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog();
            }
        });


        return view;

    }

    /**
     * Looks up every view from the inflated layout and keeps the host activity reference. All
     * later methods assume these fields are non-null.
     */
    private void INIT(View view){
        time_btn = view.findViewById(R.id.time_btn);
        date_btn = view.findViewById(R.id.date_btn);

        time = view.findViewById(R.id.time);
        date = view.findViewById(R.id.date);

        ostanSpinner = view.findViewById(R.id.ostan);
        citySpinner = view.findViewById(R.id.city);

        next = view.findViewById(R.id.next);

        name = view.findViewById(R.id.name);
        des = view.findViewById(R.id.des);
        address = view.findViewById(R.id.address);
        tell = view.findViewById(R.id.tell);
        price = view.findViewById(R.id.price);
        jayezeh1 = view.findViewById(R.id.jayezeh1);
        jayezeh2 = view.findViewById(R.id.jayezeh2);
        jayezeh3 = view.findViewById(R.id.jayezeh3);
        jayezeh4 = view.findViewById(R.id.jayezeh4);
        reng = view.findViewById(R.id.reng);

        addCompetitionActivity = (addCompetitionActivity) getActivity();

    }

    void setSpinner() {

        // Uses a raw ArrayAdapter over the ostan array, so the spinner positions match the array
        // indices.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ostan);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ostanSpinner.setAdapter(arrayAdapter);

    }


    /**
     * Returns the city string for province index i, where 0 maps to city1 and 29 maps to city30.
     * For any other index no case matches and the empty string set above is returned.
     */
    String SetCityString(int i) {

        String cityStr = "";

        switch (i) {
            case 0:
                cityStr = city1;
                break;
            case 1:
                cityStr = city2;
                break;
            case 2:
                cityStr = city3;
                break;
            case 3:
                cityStr = city4;
                break;
            case 4:
                cityStr = city5;
                break;
            case 5:
                cityStr = city6;
                break;
            case 6:
                cityStr = city7;
                break;
            case 7:
                cityStr = city8;
                break;
            case 8:
                cityStr = city9;
                break;
            case 9:
                cityStr = city10;
                break;
            case 10:
                cityStr = city11;
                break;
            case 11:
                cityStr = city12;
                break;
            case 12:
                cityStr = city13;
                break;
            case 13:
                cityStr = city14;
                break;
            case 14:
                cityStr = city15;
                break;
            case 15:
                cityStr = city16;
                break;
            case 16:
                cityStr = city17;
                break;
            case 17:
                cityStr = city18;
                break;
            case 18:
                cityStr = city19;
                break;
            case 19:
                cityStr = city20;
                break;
            case 20:
                cityStr = city21;
                break;
            case 21:
                cityStr = city22;
                break;
            case 22:
                cityStr = city23;
                break;
            case 23:
                cityStr = city24;
                break;
            case 24:
                cityStr = city25;
                break;
            case 25:
                cityStr = city26;
                break;
            case 26:
                cityStr = city27;
                break;
            case 27:
                cityStr = city28;
                break;
            case 28:
                cityStr = city29;
                break;
            case 29:
                cityStr = city30;
                break;


        }

        return cityStr;
    }

    /**
     * Splits the string on commas and trims each piece, which absorbs the spaces placed before
     * commas. For example, "دشتی,دیر " with no space still splits into two names, and "رودان  "
     * loses both of its trailing spaces. An empty input splits into a single empty string, so the
     * spinner then shows one blank item.
     */
    void setCitySpinner(String citystr) {

        String[] city = citystr.split(",");

        for (int i = 0; i < city.length; i++) {

            city[i] = city[i].trim();

        }

        // Replacing the adapter resets the city list every time the province changes; the
        // previously chosen city is not kept.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, city);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(arrayAdapter);
    }




    /**
     * Proceeds only when a date and a time have been picked and the name field has at least one
     * character. Otherwise it shows a short toast and stays on this form.
     */
    private void next(){

        if (timeB && dateB && name.length()!=0){

            Bundle bundle = new Bundle();

            bundle.putString("name", name.getText().toString());

            // The date key is the year, then the two-digit month, then the two-digit day, as built
            // in onDateSet. For example, month index 2 and day 7 give "03" and "07" after the
            // year. These parts are non-null here because dateB is only true after onDateSet has
            // run.
            bundle.putString("date", year + month + day);
            // Removes the spaces from the label text built in onTimeSet. For example, "05 : 9"
            // becomes "05:9".
            bundle.putString("time", time.getText().toString().replace(" ", ""));

            // Stores the displayed names of the selected province and city, not their positions.
            bundle.putString("ostan", ostanSpinner.getSelectedItem().toString());
            bundle.putString("city", citySpinner.getSelectedItem().toString());

            // Every optional key is always put, holding an empty string when its field is empty,
            // so the receiving fragment finds each key present.
            if (des.length()>0)
            bundle.putString("des", des.getText().toString());
            else
            bundle.putString("des", "");

            if (reng.length()>0)
            bundle.putString("reng", reng.getText().toString());
            else
            bundle.putString("reng", "");

            if (tell.length()>0)
                bundle.putString("tell", tell.getText().toString());
            else
                bundle.putString("tell", "");

            if (address.length()>0)
                bundle.putString("address", address.getText().toString());
            else
                bundle.putString("address", "");

            if (price.length()>0)
                bundle.putString("price", price.getText().toString());
            else
                bundle.putString("price", "");

            if (jayezeh1.length()>0)
                bundle.putString("jayezeh1", jayezeh1.getText().toString());
            else
                bundle.putString("jayezeh1", "");

            if (jayezeh2.length()>0)
                bundle.putString("jayezeh2", jayezeh2.getText().toString());
            else
                bundle.putString("jayezeh2", "");

            if (jayezeh3.length()>0)
                bundle.putString("jayezeh3", jayezeh3.getText().toString());
            else
                bundle.putString("jayezeh3", "");

            if (jayezeh4.length()>0)
                bundle.putString("jayezeh4", jayezeh4.getText().toString());
            else
                bundle.putString("jayezeh4", "");

            competitionMapFragment fragment = new competitionMapFragment();
            // Hands the bundle and the new fragment to the host activity, together with the
            // "ADD_COMP" tag and the frame container id, to show the map step.
            addCompetitionActivity.pushFragment(fragment,"ADD_COMP",R.id.frame,bundle);

        }else{
            Toast.makeText(getActivity(), "تاریخ و عنوان مسابقه الزامیست", Toast.LENGTH_SHORT).show();
        }







    }



    /**
     * Zero-padded date parts filled by onDateSet and joined in next(). They stay null until a date
     * is picked.
     */
    String day, month, year;
    private void showDatePickerDialog() {
        // Opens at the last stored date, converting monthINT back to the zero-based month the
        // dialog expects.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(compInfoFragment.this, yearINT, monthINT - 1, dayINT);
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    /**
     * i is the year, i1 the zero-based month and i2 the day. The label shows the day followed by
     * the month name, for example "7" followed by the name that getStringMonth returns for month
     * 3.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int i, int i1, int i2) {

        date.setText(i2 + " " + getStringMonth(i1 + 1));



        // Pads single-digit values to two characters so the joined date always has fixed-width
        // month and day parts. For example, 7 becomes "07", while 12 stays "12".
        if(i2>=10){
            day = "" + i2;
        }else{
            day = "0" +i2;
        }
        if((i1 + 1) >= 10){
            month = "" + (i1+1);
        }else{
            month = "0" + (i1+1);
        }
        year = "" + i;


        // Stores the picked date so the next dialog opens on it; monthINT keeps the one-based form
        // used elsewhere.
        yearINT = i;
        monthINT = i1 + 1;
        dayINT = i2;

        dateB = true;
    }


    public void showTimeDialog() {

        // The final true argument requests 24-hour mode, so the hour i in onTimeSet ranges over 0
        // to 23.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(compInfoFragment.this, hourINT, minINT, true);
        timePickerDialog.show(getActivity().getFragmentManager(), "Timepickerdialog");
    }


    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int i, int i1) {

        // Only the minute is zero-padded. The label text is the padded minute, a spaced colon,
        // then the unpadded hour, so minute 5 and hour 9 give "05 : 9".
        String MinStr = "";
        if (i1 < 10) {
            MinStr = "0" + i1;
        } else MinStr = "" + i1;

        time.setText(MinStr + " : " + i);

        minINT = i1;
        hourINT = i;

        // Marks the time as chosen. next() reads the label text rather than hourINT and minINT.
        timeB = true;

    }


        /**
         * Maps a one-based month number to its Persian month name. Any value outside 1 to 12
         * matches no case and returns null.
         */
        private String getStringMonth(int month){
            String stringMonth = null;

            switch (month){

                case 1:
                    stringMonth="فروردین";
                    break;

                case 2:
                    stringMonth="اردیبهشت";
                    break;

                case 3:
                    stringMonth="خرداد";
                    break;

                case 4:
                    stringMonth="تیر";
                    break;

                case 5:
                    stringMonth="مرداد";
                    break;

                case 6:
                    stringMonth="شهریور";
                    break;

                case 7:
                    stringMonth="مهر";
                    break;

                case 8:
                    stringMonth="آبان";
                    break;

                case 9:
                    stringMonth="آذر";
                    break;

                case 10:
                    stringMonth="دی";
                    break;

                case 11:
                    stringMonth="بهمن";
                    break;

                case 12:
                    stringMonth="اسفند";
                    break;

            }
            return stringMonth;
        }

}
