// Stand-in for the Baidu OCR SDK (not served): the fields read off an ID card.
package com.baidu.ocr.sdk.model;

/**
 * Filled through a public constructor, unlike the Baidu SDK, which builds it from the OCR server's
 * reply.
 */
public class IDCardResult {

    private final Word name;
    private final Word gender;
    private final Word ethnic;
    private final Word birthday;
    private final Word address;
    private final Word idNumber;

    public IDCardResult(String name, String gender, String ethnic, String birthday, String address, String idNumber) {
        this.name = new Word(name);
        this.gender = new Word(gender);
        this.ethnic = new Word(ethnic);
        this.birthday = new Word(birthday);
        this.address = new Word(address);
        this.idNumber = new Word(idNumber);
    }

    public Word getName() {
        return name;
    }

    public Word getGender() {
        return gender;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getAddress() {
        return address;
    }

    public Word getIdNumber() {
        return idNumber;
    }
}
