/*
 * Boots the shop service with Spring Boot, passing command-line arguments through as property
 * overrides.
 */
package ru.ixravik.shop;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ShopApplication {

    public static void main(String[] args) {
        SpringApplication.run(ShopApplication.class, args);
    }
}
