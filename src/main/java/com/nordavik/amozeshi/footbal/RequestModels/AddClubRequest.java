/*
 * Holds twenty-one string values passed in through one constructor and prints all of them on a
 * single line through toString.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class AddClubRequest {
    /**
     * The fields are package-private and have no getters or setters, so after construction only
     * code in this package or reflection can read or change them; lat and lon are kept as strings
     * and are never parsed here.
     */
    String text,name,ostan,city,rowmorabi,rowshagerd,numberphone,address,lat,lon,
            file1,file2,file3,file4,file5,filen1,filen2,filen3,filen4,filen5,key1;

    /**
     * Every parameter is a String, so two arguments passed in the wrong order still compile and
     * land in the wrong fields; callers must follow this exact order, with the file1 to file5
     * block before filen1 to filen5.
     */
    public AddClubRequest(String text, String name, String ostan, String city, String rowmorabi, String rowshagerd, String numberphone, String address, String lat, String lon, String file1, String file2, String file3, String file4, String file5, String filen1, String filen2, String filen3, String filen4, String filen5, String key1) {
        this.text = text;
        this.name = name;
        this.ostan = ostan;
        this.city = city;
        this.rowmorabi = rowmorabi;
        this.rowshagerd = rowshagerd;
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
        // Each value is wrapped in single quotes without escaping, and a null field shows as the
        // word null inside the quotes, for example name='null'.
        return "AddClubRequest{" +
                "text='" + text + '\'' +
                ", name='" + name + '\'' +
                ", ostan='" + ostan + '\'' +
                ", city='" + city + '\'' +
                ", rowmorabi='" + rowmorabi + '\'' +
                ", rowshagerd='" + rowshagerd + '\'' +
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
