/*
 * Carries one draw as eight text fields behind plain getters and setters; nothing parses or checks
 * them, so a getter gives back the last value set, or null before its setter runs. The class
 * treats the seven numbers alike: n6 and n7 are stored and read just as n1 to n5 are.
 */
package com.brarevia.lottoresults.Models;

/**
 * One draw of a past-results list: the numbers n1 to n7 and the draw date, as the API gives them.
 */
public class Mega_millions {
    private String n1;
    private String n2;
    private String n3;
    private String n4;
    private String n5;
    private String n6;
    private String n7;
    /**
     * Any text is accepted here; ordering draws by date is left to the code that reads them.
     */
    private String tirage_du;

    public String getN1() {
        return n1;
    }

    public void setN1(String n1) {
        this.n1 = n1;
    }

    public String getN2() {
        return n2;
    }

    public void setN2(String n2) {
        this.n2 = n2;
    }

    public String getN3() {
        return n3;
    }

    public void setN3(String n3) {
        this.n3 = n3;
    }

    public String getN4() {
        return n4;
    }

    public void setN4(String n4) {
        this.n4 = n4;
    }

    public String getN5() {
        return n5;
    }

    public void setN5(String n5) {
        this.n5 = n5;
    }

    public String getN6() {
        return n6;
    }

    public void setN6(String n6) {
        this.n6 = n6;
    }

    public String getN7() {
        return n7;
    }

    public void setN7(String n7) {
        this.n7 = n7;
    }

    public String getTirage_du() {
        return tirage_du;
    }

    public void setTirage_du(String tirage_du) {
        this.tirage_du = tirage_du;
    }
}
