package com.lanvilor.travel.home;

public interface IscY {
    void scY(int scrollY);
}
