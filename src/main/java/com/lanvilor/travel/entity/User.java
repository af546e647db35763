package com.lanvilor.travel.entity;

/**
 * 用户
 */
public class User {
}
