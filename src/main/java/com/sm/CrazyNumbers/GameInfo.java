/*
 * Holds game-wide static state: screen size and a counter start at zero, and the disclaimer,
 * description and credits texts are set once by the static initializer when the class is first
 * used. Every field is public, static and non-final, so any class can read or overwrite it
 * directly.
 */
package com.sm.CrazyNumbers;

/**
 * 
 * This class stores the game's texts such as the disclaimer, description and credits
 */
public final class GameInfo {

    /**
     * Stays zero until other code assigns the real width.
     */
    public static int screenWidth = 0;
    public static int currentlyPlayed = 0;
    public static int screenHeight = 0;
    //Disclaimer
    public static String disclaimer;
    // Description
    public static String description;
    //Credit
    public static String credits;

    static {
        int[] level = {0, 2, 32, 36, 40, 44, 48, 52, 57, 61, 66, 69, 74, 76};
        disclaimer = "This game is developed purely for fun.";
        description = "You have to aim at group of numbers with the same color and shoot. If you hit a group of numbers which contain three or more numbers, they will blast and you get points.";
        // Built once from Bubble's static fields when this class initializes, so later changes to
        // those fields do not update credits.
        credits = Bubble.gameTitle + " ! " + Bubble.creditLine + " ! Developed By ! " + Bubble.developerName;
        String[] food = {
            "Category 1", "Category 2", "Category 3", "Category 4",
            "Category 5" };
        String[] foodtype = {
            "Sub Category 1", "Sub Category 2",
            "Sub Category 3", "Sub Category 4",
            "Sub Category 5"};
        String[] fulldetails = {
            "Ingredients", "Method"};
        String[] love = {
            "You really donot love her",
            "You are in a big dilemma about her",
            "You are lit bit confused about her",
            "You are trying to be in love with her",
            "You almost love her",
            "You really love her"};
    }
}
