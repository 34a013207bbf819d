/*
 * Holds twenty-seven string values given to one constructor and prints all of them on a single
 * line through toString.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class AddCompRequest {
    /**
     * Every value, including priceticket, datem, timem, lat and lon, is stored as a String, so
     * nothing here parses it or checks its format, range or emptiness; any field may hold null.
     */
    String text,name,ostan,city,priceticket,jayezeh1,jayezeh2,jayezeh3,jayezeh4,
            reng,datem,timem,numberphone,address,lat,lon,
                file1,file2,file3,file4,file5,filen1,filen2,filen3,filen4,filen5,key1;

    /**
     * The constructor only copies its twenty-seven arguments into the fields of the same names;
     * because all of them are Strings, the compiler cannot catch a swapped pair such as datem and
     * timem, so callers must follow this exact order.
     */
    public AddCompRequest(String text, String name, String ostan, String city, String priceticket, String jayezeh1, String jayezeh2, String jayezeh3, String jayezeh4, String reng, String datem, String timem, String numberphone, String address, String lat, String lon, String file1, String file2, String file3, String file4, String file5, String filen1, String filen2, String filen3, String filen4, String filen5, String key1) {
        this.text = text;
        this.name = name;
        this.ostan = ostan;
        this.city = city;
        this.priceticket = priceticket;
        this.jayezeh1 = jayezeh1;
        this.jayezeh2 = jayezeh2;
        this.jayezeh3 = jayezeh3;
        this.jayezeh4 = jayezeh4;
        this.reng = reng;
        this.datem = datem;
        this.timem = timem;
        this.numberphone = numberphone;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
        this.file1 = file1;
        this.file2 = file2;
        this.file3 = file3;
        this.file4 = file4;
        this.file5 = file5;
        this.filen1 = filen1;
        this.filen2 = filen2;
        this.filen3 = filen3;
        this.filen4 = filen4;
        this.filen5 = filen5;
        this.key1 = key1;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, each as name='value'; a null field prints as 'null'
        // in quotes, so in the output an empty string shows as '' and a null value as 'null'.
        return "AddCompRequest{" +
                "text='" + text + '\'' +
                ", name='" + name + '\'' +
                ", ostan='" + ostan + '\'' +
                ", city='" + city + '\'' +
                ", priceticket='" + priceticket + '\'' +
                ", jayezeh1='" + jayezeh1 + '\'' +
                ", jayezeh2='" + jayezeh2 + '\'' +
                ", jayezeh3='" + jayezeh3 + '\'' +
                ", jayezeh4='" + jayezeh4 + '\'' +
                ", reng='" + reng + '\'' +
                ", datem='" + datem + '\'' +
                ", timem='" + timem + '\'' +
                ", numberphone='" + numberphone + '\'' +
                ", address='" + address + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", file1='" + file1 + '\'' +
                ", file2='" + file2 + '\'' +
                ", file3='" + file3 + '\'' +
                ", file4='" + file4 + '\'' +
                ", file5='" + file5 + '\'' +
                ", filen1='" + filen1 + '\'' +
                ", filen2='" + filen2 + '\'' +
                ", filen3='" + filen3 + '\'' +
                ", filen4='" + filen4 + '\'' +
                ", filen5='" + filen5 + '\'' +
                ", key1='" + key1 + '\'' +
                '}';
    }
}
