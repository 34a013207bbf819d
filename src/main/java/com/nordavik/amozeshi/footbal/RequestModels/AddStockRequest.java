/*
 * Holds thirty-three string values set once through its constructor, with ten file slots and ten
 * filen slots rather than the five each in AddClubRequest, AddCompRequest and AddMorabiRequest.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class AddStockRequest {
    /**
     * price, status, lat and lon are plain Strings, so no numeric check or check of allowed values
     * happens here; unused file slots can simply be null.
     */
    String text,name,ostan,city,mahale,price,noe,status,moaveze,
            lat,lon,numberphone,file1,file2,file3,file4,file5,file6,file7,file8,
            file9,file10,filen1,filen2,filen3,filen4,filen5,filen6,filen7,filen8,
            filen9,filen10,key1;

    /**
     * Here numberphone comes after lat and lon, while in AddClubRequest it comes before address;
     * because every argument is a String, a wrong order still compiles, so callers must follow
     * this signature.
     */
    public AddStockRequest(String text, String name, String ostan, String city, String mahale, String price, String noe, String status, String moaveze, String lat, String lon, String numberphone, String file1, String file2, String file3, String file4, String file5, String file6, String file7, String file8, String file9, String file10, String filen1, String filen2, String filen3, String filen4, String filen5, String filen6, String filen7, String filen8, String filen9, String filen10, String key1) {
        this.text = text;
        this.name = name;
        this.ostan = ostan;
        this.city = city;
        this.mahale = mahale;
        this.price = price;
        this.noe = noe;
        this.status = status;
        this.moaveze = moaveze;
        this.lat = lat;
        this.lon = lon;
        this.numberphone = numberphone;
        this.file1 = file1;
        this.file2 = file2;
        this.file3 = file3;
        this.file4 = file4;
        this.file5 = file5;
        this.file6 = file6;
        this.file7 = file7;
        this.file8 = file8;
        this.file9 = file9;
        this.file10 = file10;
        this.filen1 = filen1;
        this.filen2 = filen2;
        this.filen3 = filen3;
        this.filen4 = filen4;
        this.filen5 = filen5;
        this.filen6 = filen6;
        this.filen7 = filen7;
        this.filen8 = filen8;
        this.filen9 = filen9;
        this.filen10 = filen10;
        this.key1 = key1;
    }
}
