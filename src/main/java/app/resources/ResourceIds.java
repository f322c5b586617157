/*
 * Declares only data: int index constants and int arrays, all public, static and final, with no
 * methods, so callers read them straight off the class without an instance. No code here ties an
 * index constant to a particular array. A reader picks both and reads array[index], which works
 * only while the index is below that array's length. The same index value recurs under many names;
 * 0 alone is held by ResIndexA1, ResIndexE, ResIndexD5 and others. An index value therefore only
 * has meaning alongside the array it is paired with.
 */
package app.resources;

// Styleable attribute index constants and attribute id arrays.
public final class ResourceIds {
	/**
	 * Each index constant is a compile-time constant, so javac copies its value into every class
	 * that reads it; a changed value reaches those classes only after they are recompiled too. A
	 * value of 6 works only with an array of at least seven elements, since array[6] on a shorter
	 * one throws ArrayIndexOutOfBoundsException. From here the names ending in an upper-case
	 * letter and 0 rise by one per letter, from 6 at ResIndexA0 to 31 at ResIndexZ0.
	 */
	public static final int ResIndexA0 = 6;
	/**
	 * The names ending in an upper-case letter and 1 count up from 0 here to 22 at ResIndexW1, one
	 * per letter; there is no ResIndexX1, and ResIndexY1 and ResIndexZ1 start again at 0 and 1.
	 */
	public static final int ResIndexA1 = 0;
	public static final int ResIndexA2 = 2;
	/**
	 * Upper-case names ending in 3 run from A3 to H3 as 1, 2, 3, 4, 6, 7, 8, 9, so none in that
	 * stretch holds 5 and ResIndexE3 is 6 rather than 5; ResIndexJ3 restarts the count at 0.
	 */
	public static final int ResIndexA3 = 1;
	/**
	 * Upper-case names ending in 6 climb by one from 15 here to 40 at ResIndexZ6, and the
	 * lower-case names ending in 7 carry the count on from 41 at ResIndexLowerA7; an index of 40
	 * needs an array of at least 41 elements.
	 */
	public static final int ResIndexA6 = 15;
	/**
	 * Only two upper-case names end in 7, holding 1 and 2, unlike the lower-case names ending in
	 * 7, which begin at 41.
	 */
	public static final int ResIndexA7 = 1;
	public static final int ResIndexB0 = 7;
	public static final int ResIndexB1 = 1;
	public static final int ResIndexB3 = 2;
	public static final int ResIndexB6 = 16;
	public static final int ResIndexB7 = 2;
	public static final int ResIndexC0 = 8;
	public static final int ResIndexC1 = 2;
	public static final int ResIndexC3 = 3;
	public static final int ResIndexC6 = 17;
	public static final int ResIndexD0 = 9;
	public static final int ResIndexD1 = 3;
	public static final int ResIndexD3 = 4;
	/**
	 * ResIndexD5 opens a run of upper-case names ending in 5 that goes from 0 to 7 through
	 * ResIndexK5; ResIndexV5 later starts a second run at 0.
	 */
	public static final int ResIndexD5 = 0;
	public static final int ResIndexD6 = 18;
	/**
	 * Names with no digit suffix, from ResIndexE to ResIndexP, hold 0 through 11 in letter order,
	 * one per name; there is no unsuffixed Q, R or S, and ResIndexT restarts at 0.
	 */
	public static final int ResIndexE = 0;
	public static final int ResIndexE0 = 10;
	public static final int ResIndexE1 = 4;
	public static final int ResIndexE3 = 6;
	/**
	 * Upper-case names ending in 4 hold 0 to 4 from E4 to I4; there is no J4, and ResIndexK4
	 * starts again at 0.
	 */
	public static final int ResIndexE4 = 0;
	public static final int ResIndexE5 = 1;
	public static final int ResIndexE6 = 19;
	public static final int ResIndexF = 1;
	public static final int ResIndexF0 = 11;
	public static final int ResIndexF1 = 5;
	public static final int ResIndexF3 = 7;
	public static final int ResIndexF4 = 1;
	public static final int ResIndexF5 = 2;
	public static final int ResIndexF6 = 20;
	public static final int ResIndexG = 2;
	public static final int ResIndexG0 = 12;
	public static final int ResIndexG1 = 6;
	public static final int ResIndexG3 = 8;
	public static final int ResIndexG4 = 2;
	public static final int ResIndexG5 = 3;
	public static final int ResIndexG6 = 21;
	public static final int ResIndexH = 3;
	public static final int ResIndexH0 = 13;
	public static final int ResIndexH1 = 7;
	public static final int ResIndexH3 = 9;
	public static final int ResIndexH4 = 3;
	public static final int ResIndexH5 = 4;
	public static final int ResIndexH6 = 22;
	public static final int ResIndexI = 4;
	public static final int ResIndexI0 = 14;
	public static final int ResIndexI1 = 8;
	public static final int ResIndexI4 = 4;
	public static final int ResIndexI5 = 5;
	public static final int ResIndexI6 = 23;
	public static final int ResIndexJ = 5;
	public static final int ResIndexJ0 = 15;
	public static final int ResIndexJ1 = 9;
	/**
	 * Second upper-case run ending in 3: J3 through S3 hold 0 through 9 with no gap, unlike the A3
	 * to H3 run above.
	 */
	public static final int ResIndexJ3 = 0;
	public static final int ResIndexJ5 = 6;
	public static final int ResIndexJ6 = 24;
	public static final int ResIndexK = 6;
	public static final int ResIndexK0 = 16;
	public static final int ResIndexK1 = 10;
	public static final int ResIndexK3 = 1;
	/**
	 * Restart for the 4 suffix: K4 through X4 hold 0 through 13 in letter order, so ResIndexX4
	 * needs an array of at least 14 elements.
	 */
	public static final int ResIndexK4 = 0;
	public static final int ResIndexK5 = 7;
	public static final int ResIndexK6 = 25;
	public static final int ResIndexL = 7;
	public static final int ResIndexL0 = 17;
	public static final int ResIndexL1 = 11;
	public static final int ResIndexL3 = 2;
	public static final int ResIndexL4 = 1;
	public static final int ResIndexL6 = 26;
	public static final int ResIndexM = 8;
	public static final int ResIndexM0 = 18;
	public static final int ResIndexM1 = 12;
	public static final int ResIndexM3 = 3;
	public static final int ResIndexM4 = 2;
	public static final int ResIndexM6 = 27;
	public static final int ResIndexN = 9;
	public static final int ResIndexN0 = 19;
	public static final int ResIndexN1 = 13;
	public static final int ResIndexN3 = 4;
	public static final int ResIndexN4 = 3;
	public static final int ResIndexN6 = 28;
	public static final int ResIndexO = 10;
	public static final int ResIndexO0 = 20;
	public static final int ResIndexO1 = 14;
	public static final int ResIndexO3 = 5;
	public static final int ResIndexO4 = 4;
	public static final int ResIndexO6 = 29;
	public static final int ResIndexP = 11;
	public static final int ResIndexP0 = 21;
	public static final int ResIndexP1 = 15;
	public static final int ResIndexP3 = 6;
	public static final int ResIndexP4 = 5;
	public static final int ResIndexP6 = 30;
	public static final int ResIndexQ0 = 22;
	public static final int ResIndexQ1 = 16;
	public static final int ResIndexQ3 = 7;
	public static final int ResIndexQ4 = 6;
	public static final int ResIndexQ6 = 31;
	public static final int ResIndexR0 = 23;
	public static final int ResIndexR1 = 17;
	public static final int ResIndexR3 = 8;
	public static final int ResIndexR4 = 7;
	public static final int ResIndexR6 = 32;
	public static final int ResIndexS0 = 24;
	public static final int ResIndexS1 = 18;
	/**
	 * Upper-case names ending in 2 are few: S2 to V2 hold 0 to 3, and Y2 and Z2 restart at 0 and
	 * 1.
	 */
	public static final int ResIndexS2 = 0;
	public static final int ResIndexS3 = 9;
	public static final int ResIndexS4 = 8;
	public static final int ResIndexS6 = 33;
	/**
	 * Unsuffixed names restart here: T and U hold 0 and 1, there is no ResIndexV, and W through Z
	 * hold 0 through 3.
	 */
	public static final int ResIndexT = 0;
	public static final int ResIndexT0 = 25;
	public static final int ResIndexT1 = 19;
	public static final int ResIndexT2 = 1;
	public static final int ResIndexT4 = 9;
	public static final int ResIndexT6 = 34;
	public static final int ResIndexU = 1;
	public static final int ResIndexU0 = 26;
	public static final int ResIndexU1 = 20;
	public static final int ResIndexU2 = 2;
	public static final int ResIndexU4 = 10;
	public static final int ResIndexU6 = 35;
	public static final int ResIndexV0 = 27;
	public static final int ResIndexV1 = 21;
	public static final int ResIndexV2 = 3;
	/**
	 * Third upper-case run ending in 3: V3, W3 and X3 hold 0, 1 and 2.
	 */
	public static final int ResIndexV3 = 0;
	public static final int ResIndexV4 = 11;
	/**
	 * Second upper-case run ending in 5: V5 through Z5 hold 0 through 4.
	 */
	public static final int ResIndexV5 = 0;
	public static final int ResIndexV6 = 36;
	public static final int ResIndexW = 0;
	public static final int ResIndexW0 = 28;
	public static final int ResIndexW1 = 22;
	public static final int ResIndexW3 = 1;
	public static final int ResIndexW4 = 12;
	public static final int ResIndexW5 = 1;
	public static final int ResIndexW6 = 37;
	public static final int ResIndexX = 1;
	public static final int ResIndexX0 = 29;
	public static final int ResIndexX3 = 2;
	public static final int ResIndexX4 = 13;
	public static final int ResIndexX5 = 2;
	public static final int ResIndexX6 = 38;
	public static final int ResIndexY = 2;
	public static final int ResIndexY0 = 30;
	/**
	 * ResIndexY1 and ResIndexZ1 hold 0 and 1, apart from the A1 to W1 run that ended at 22.
	 */
	public static final int ResIndexY1 = 0;
	public static final int ResIndexY2 = 0;
	public static final int ResIndexY5 = 3;
	public static final int ResIndexY6 = 39;
	public static final int ResIndexZ = 3;
	public static final int ResIndexZ0 = 31;
	public static final int ResIndexZ1 = 1;
	public static final int ResIndexZ2 = 1;
	public static final int ResIndexZ5 = 4;
	public static final int ResIndexZ6 = 40;
	/**
	 * Lower-case names ending in 0 rise from 4 here to 20 at ResIndexLowerQ0; no lower-case R0, S0
	 * or T0 exists, and ResIndexLowerU0 starts again at 0.
	 */
	public static final int ResIndexLowerA0 = 4;
	/**
	 * ResIndexLowerA1 holds 32, one above ResIndexZ0's 31. The lower-case 1 names keep climbing to
	 * 37 at LowerF1, skip 38, then hold 39, 40 and 41 for LowerG1 to LowerI1. ResIndexLowerK1 then
	 * restarts at 0.
	 */
	public static final int ResIndexLowerA1 = 32;
	/**
	 * ResIndexLowerA3 holds 2 by itself; there is no LowerB3, and the longer lower-case 3 run
	 * begins at 0 with ResIndexLowerC3.
	 */
	public static final int ResIndexLowerA3 = 2;
	/**
	 * Lower-case names ending in 4 come in short runs that each start at 0: A4 and B4, D4 and E4,
	 * G4 to I4, K4 to M4, and P4 to T4.
	 */
	public static final int ResIndexLowerA4 = 0;
	/**
	 * Lower-case names ending in 6 run from 5 to 10 for A6 to F6, then LowerG6 is 12 and LowerH6
	 * is 14, so this stretch skips 11 and 13; ResIndexLowerJ6 restarts at 0.
	 */
	public static final int ResIndexLowerA6 = 5;
	/**
	 * Carries on from ResIndexZ6's 40; the lower-case 7 names rise by one per letter to 56 at
	 * LowerP7, then skip to 59 at LowerQ7 and end at 66 with LowerX7, so an index of 66 needs at
	 * least 67 elements.
	 */
	public static final int ResIndexLowerA7 = 41;
	public static final int ResIndexLowerB0 = 5;
	public static final int ResIndexLowerB1 = 33;
	public static final int ResIndexLowerB4 = 1;
	public static final int ResIndexLowerB6 = 6;
	public static final int ResIndexLowerB7 = 42;
	public static final int ResIndexLowerC0 = 6;
	public static final int ResIndexLowerC1 = 34;
	/**
	 * Start of the longer lower-case 3 run: LowerC3 through LowerS3 hold 0 through 16, LowerT3
	 * jumps to 19, and LowerU3 is 20.
	 */
	public static final int ResIndexLowerC3 = 0;
	public static final int ResIndexLowerC6 = 7;
	public static final int ResIndexLowerC7 = 43;
	public static final int ResIndexLowerD0 = 7;
	public static final int ResIndexLowerD1 = 35;
	public static final int ResIndexLowerD3 = 1;
	public static final int ResIndexLowerD4 = 0;
	public static final int ResIndexLowerD6 = 8;
	public static final int ResIndexLowerD7 = 44;
	public static final int ResIndexLowerE0 = 8;
	public static final int ResIndexLowerE1 = 36;
	public static final int ResIndexLowerE3 = 2;
	public static final int ResIndexLowerE4 = 1;
	public static final int ResIndexLowerE6 = 9;
	public static final int ResIndexLowerE7 = 45;
	public static final int ResIndexLowerF0 = 9;
	public static final int ResIndexLowerF1 = 37;
	public static final int ResIndexLowerF3 = 3;
	public static final int ResIndexLowerF6 = 10;
	public static final int ResIndexLowerF7 = 46;
	public static final int ResIndexLowerG0 = 10;
	public static final int ResIndexLowerG1 = 39;
	public static final int ResIndexLowerG3 = 4;
	public static final int ResIndexLowerG4 = 0;
	/**
	 * ResIndexLowerG5 is 0 and stands alone; ResIndexLowerM5 is also 0, and a separate run from
	 * LowerP5 to LowerY5 holds 0 through 9.
	 */
	public static final int ResIndexLowerG5 = 0;
	public static final int ResIndexLowerG6 = 12;
	public static final int ResIndexLowerG7 = 47;
	public static final int ResIndexLowerH0 = 11;
	public static final int ResIndexLowerH1 = 40;
	public static final int ResIndexLowerH3 = 5;
	public static final int ResIndexLowerH4 = 1;
	public static final int ResIndexLowerH6 = 14;
	public static final int ResIndexLowerH7 = 48;
	public static final int ResIndexLowerI0 = 12;
	public static final int ResIndexLowerI1 = 41;
	public static final int ResIndexLowerI3 = 6;
	public static final int ResIndexLowerI4 = 2;
	public static final int ResIndexLowerI7 = 49;
	public static final int ResIndexLowerJ0 = 13;
	public static final int ResIndexLowerJ3 = 7;
	/**
	 * ResIndexLowerJ6 and ResIndexLowerL6 both hold 0; from LowerL6 the values rise by one per
	 * letter to 14 at LowerZ6, with no LowerK6.
	 */
	public static final int ResIndexLowerJ6 = 0;
	public static final int ResIndexLowerJ7 = 50;
	public static final int ResIndexLowerK0 = 14;
	/**
	 * Lower-case 1 names restart at 0 here and run to 6 at LowerQ1; after a gap, LowerT1 and
	 * LowerU1 hold 0 and 1, and LowerW1 to LowerY1 hold 0 to 2.
	 */
	public static final int ResIndexLowerK1 = 0;
	public static final int ResIndexLowerK3 = 8;
	public static final int ResIndexLowerK4 = 0;
	public static final int ResIndexLowerK7 = 51;
	/**
	 * Unsuffixed lower-case names LowerL through LowerS hold 0 through 7; LowerV, LowerW and
	 * LowerX restart at 0, 1 and 2.
	 */
	public static final int ResIndexLowerL = 0;
	public static final int ResIndexLowerL0 = 15;
	public static final int ResIndexLowerL1 = 1;
	public static final int ResIndexLowerL3 = 9;
	public static final int ResIndexLowerL4 = 1;
	public static final int ResIndexLowerL6 = 0;
	public static final int ResIndexLowerL7 = 52;
	public static final int ResIndexLowerM = 1;
	public static final int ResIndexLowerM0 = 16;
	public static final int ResIndexLowerM1 = 2;
	public static final int ResIndexLowerM3 = 10;
	public static final int ResIndexLowerM4 = 2;
	public static final int ResIndexLowerM5 = 0;
	public static final int ResIndexLowerM6 = 1;
	public static final int ResIndexLowerM7 = 53;
	public static final int ResIndexLowerN = 2;
	public static final int ResIndexLowerN0 = 17;
	public static final int ResIndexLowerN1 = 3;
	/**
	 * Lower-case names ending in 2 form small groups that each begin at 0: N2 and O2 hold 0 and 1;
	 * R2, T2 and U2 hold 0, 1 and 2; Y2 and Z2 hold 0 and 1.
	 */
	public static final int ResIndexLowerN2 = 0;
	public static final int ResIndexLowerN3 = 11;
	public static final int ResIndexLowerN6 = 2;
	public static final int ResIndexLowerN7 = 54;
	public static final int ResIndexLowerO = 3;
	public static final int ResIndexLowerO0 = 18;
	public static final int ResIndexLowerO1 = 4;
	public static final int ResIndexLowerO2 = 1;
	public static final int ResIndexLowerO3 = 12;
	public static final int ResIndexLowerO6 = 3;
	public static final int ResIndexLowerO7 = 55;
	public static final int ResIndexLowerP = 4;
	public static final int ResIndexLowerP0 = 19;
	public static final int ResIndexLowerP1 = 5;
	public static final int ResIndexLowerP3 = 13;
	public static final int ResIndexLowerP4 = 0;
	/**
	 * LowerP5 to LowerY5 hold 0 through 9 with no gap, so ResIndexLowerY5 needs an array of at
	 * least ten elements.
	 */
	public static final int ResIndexLowerP5 = 0;
	public static final int ResIndexLowerP6 = 4;
	public static final int ResIndexLowerP7 = 56;
	public static final int ResIndexLowerQ = 5;
	public static final int ResIndexLowerQ0 = 20;
	public static final int ResIndexLowerQ1 = 6;
	public static final int ResIndexLowerQ3 = 14;
	public static final int ResIndexLowerQ4 = 1;
	public static final int ResIndexLowerQ5 = 1;
	public static final int ResIndexLowerQ6 = 5;
	/**
	 * 59, not 57: no lower-case 7 name holds 57 or 58.
	 */
	public static final int ResIndexLowerQ7 = 59;
	public static final int ResIndexLowerR = 6;
	public static final int ResIndexLowerR2 = 0;
	public static final int ResIndexLowerR3 = 15;
	public static final int ResIndexLowerR4 = 2;
	public static final int ResIndexLowerR5 = 2;
	public static final int ResIndexLowerR6 = 6;
	public static final int ResIndexLowerR7 = 60;
	public static final int ResIndexLowerS = 7;
	public static final int ResIndexLowerS3 = 16;
	public static final int ResIndexLowerS4 = 3;
	public static final int ResIndexLowerS5 = 3;
	public static final int ResIndexLowerS6 = 7;
	public static final int ResIndexLowerS7 = 61;
	public static final int ResIndexLowerT1 = 0;
	public static final int ResIndexLowerT2 = 1;
	/**
	 * 19 follows ResIndexLowerS3's 16, so no lower-case 3 name holds 17 or 18.
	 */
	public static final int ResIndexLowerT3 = 19;
	public static final int ResIndexLowerT4 = 4;
	public static final int ResIndexLowerT5 = 4;
	public static final int ResIndexLowerT6 = 8;
	public static final int ResIndexLowerT7 = 62;
	/**
	 * Second lower-case run ending in 0: LowerU0 through LowerZ0 hold 0 through 5.
	 */
	public static final int ResIndexLowerU0 = 0;
	public static final int ResIndexLowerU1 = 1;
	public static final int ResIndexLowerU2 = 2;
	public static final int ResIndexLowerU3 = 20;
	public static final int ResIndexLowerU5 = 5;
	public static final int ResIndexLowerU6 = 9;
	public static final int ResIndexLowerU7 = 63;
	public static final int ResIndexLowerV = 0;
	public static final int ResIndexLowerV0 = 1;
	public static final int ResIndexLowerV5 = 6;
	public static final int ResIndexLowerV6 = 10;
	public static final int ResIndexLowerV7 = 64;
	public static final int ResIndexLowerW = 1;
	public static final int ResIndexLowerW0 = 2;
	public static final int ResIndexLowerW1 = 0;
	/**
	 * LowerW3, LowerX3 and LowerY3 hold 0, 1 and 2, a run of their own after LowerU3's 20.
	 */
	public static final int ResIndexLowerW3 = 0;
	public static final int ResIndexLowerW5 = 7;
	public static final int ResIndexLowerW6 = 11;
	public static final int ResIndexLowerW7 = 65;
	public static final int ResIndexLowerX = 2;
	public static final int ResIndexLowerX0 = 3;
	public static final int ResIndexLowerX1 = 1;
	public static final int ResIndexLowerX3 = 1;
	public static final int ResIndexLowerX5 = 8;
	public static final int ResIndexLowerX6 = 12;
	public static final int ResIndexLowerX7 = 66;
	public static final int ResIndexLowerY0 = 4;
	public static final int ResIndexLowerY1 = 2;
	public static final int ResIndexLowerY2 = 0;
	public static final int ResIndexLowerY3 = 2;
	public static final int ResIndexLowerY5 = 9;
	public static final int ResIndexLowerY6 = 13;
	public static final int ResIndexLowerZ0 = 5;
	public static final int ResIndexLowerZ2 = 1;
	public static final int ResIndexLowerZ6 = 14;
	/**
	 * ResIndexLowerZ7 holds 0, well outside the 41 to 66 run of the other lower-case 7 names.
	 */
	public static final int ResIndexLowerZ7 = 0;
	
	/**
	 * Each array field is a public static final int[], and final fixes only the reference, so an
	 * assignment to an element from any class changes it for every reader. This one holds 29
	 * values in ascending order, so its valid indices are 0 to 28. An index such as ResIndexX6's
	 * 38 throws ArrayIndexOutOfBoundsException here.
	 */
	public static final int[] StyleableAttrsA = {
		2130968654, 2130968661, 2130968662, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 
		2130968881, 2130968919, 2130968948, 2130968949, 2130968982, 2130969096, 2130969103, 2130969109, 
		2130969110, 2130969114, 2130969134, 2130969157, 2130969286, 2130969393, 2130969453, 2130969472, 
		2130969473, 2130969611, 2130969615, 2130969750, 2130969763};

	/**
	 * A single-element array: only index 0 reads a value, and any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] StyleableAttrsB = {
		16842931};

	/**
	 * Also one element; its value 16843071 reappears at index 11 of StyleableAttrsC2 and at index
	 * 0 of StyleableAttrsLowerS0, so one value can sit at different positions in different arrays.
	 */
	public static final int[] StyleableAttrsC = {
		16843071};

	/**
	 * Has length 0: a loop over it runs zero times, and any index at all, 0 included, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] StyleableAttrsD = {
		};

	/**
	 * Five of its six values also appear in StyleableAttrsA but at other positions; 2130969096 is
	 * index 3 here and index 13 there, so an index that fits one of these arrays does not carry
	 * over to the other.
	 */
	public static final int[] StyleableAttrsE = {
		2130968654, 2130968661, 2130968813, 2130969096, 2130969615, 2130969763};

	public static final int[] StyleableAttrsF = {
		2130969010, 2130969140};

	/**
	 * Eight values: the smaller 16842994 first, then the larger ones in ascending order.
	 */
	public static final int[] StyleableAttrsG = {
		16842994, 2130968721, 2130968722, 2130969274, 2130969275, 2130969388, 2130969557, 2130969561};

	/**
	 * Holds the same six values in the same order as StyleableAttrsUpperN5, but the two fields are
	 * separate arrays. == between them is false while java.util.Arrays.equals returns true, and
	 * writing an element of one leaves the other unchanged.
	 */
	public static final int[] StyleableAttrsH = {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

	/**
	 * 16843161 at index 1 here is also index 0 of StyleableAttrsJ and the only element of
	 * StyleableAttrsUpperO5.
	 */
	public static final int[] StyleableAttrsI = {
		16842960, 16843161};

	public static final int[] StyleableAttrsJ = {
		16843161, 16843849, 16843850, 16843851};

	/**
	 * Three values from the smaller range lead, then five larger ones, all ascending.
	 */
	public static final int[] StyleableAttrsK = {
		16842964, 16843919, 16844096, 2130968982, 2130969011, 2130969264, 2130969265, 2130969601};

	/**
	 * Four values with a gap: index 2 holds 2130969598, not 2130969597, so an element cannot be
	 * worked out from index 0 plus its position.
	 */
	public static final int[] StyleableAttrsT = {
		2130969595, 2130969596, 2130969598, 2130969599};

	/**
	 * Three consecutive values, so index i holds 2130969260 plus i for i from 0 to 2.
	 */
	public static final int[] StyleableAttrsU = {
		2130969260, 2130969261, 2130969262};

	public static final int[] StyleableAttrsY = {
		16843033, 2130969585, 2130969748, 2130969749};

	public static final int[] StyleableAttrsZ = {
		16843074, 2130969743, 2130969744, 2130969745};

	/**
	 * Seven values beginning with 16842804; that same value is also at index 0 of
	 * StyleableAttrsUpperB, StyleableAttrsLowerT0, StyleableAttrsJ4, StyleableAttrsY7 and
	 * StyleableAttrsUpperD7.
	 */
	public static final int[] StyleableAttrsUpperA = {
		16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

	/**
	 * 22 values, so valid indices run from 0 to 21.
	 */
	public static final int[] StyleableAttrsUpperB = {
		16842804, 2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130968961, 2130968962, 
		2130968963, 2130968964, 2130968966, 2130968967, 2130968968, 2130968969, 2130968986, 2130969042, 
		2130969073, 2130969082, 2130969184, 2130969267, 2130969664, 2130969719};

	/**
	 * In a long array like this one, an index that is off by one does not fail; it reads the
	 * neighbouring value. Only an index at or past the length throws.
	 */
	public static final int[] StyleableAttrsUpperC = {
		16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 
		2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 
		2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 
		2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 
		2130968610, 2130968611, 2130968616, 2130968622, 2130968623, 2130968624, 2130968625, 2130968647, 
		2130968695, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968724, 2130968725, 
		2130968760, 2130968770, 2130968826, 2130968827, 2130968828, 2130968830, 2130968831, 2130968832, 
		2130968833, 2130968850, 2130968852, 2130968863, 2130968891, 2130968939, 2130968944, 2130968945, 
		2130968951, 2130968956, 2130968973, 2130968974, 2130968978, 2130968979, 2130968981, 2130969109, 
		2130969128, 2130969270, 2130969271, 2130969272, 2130969273, 2130969276, 2130969277, 2130969278, 
		2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969423, 2130969424, 
		2130969425, 2130969452, 2130969454, 2130969481, 2130969483, 2130969484, 2130969485, 2130969510, 
		2130969515, 2130969517, 2130969518, 2130969572, 2130969573, 2130969627, 2130969687, 2130969689, 
		2130969690, 2130969691, 2130969693, 2130969694, 2130969695, 2130969696, 2130969707, 2130969708, 
		2130969765, 2130969766, 2130969768, 2130969769, 2130969813, 2130969828, 2130969829, 2130969830, 
		2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837};

	/**
	 * Twelve values, indices 0 to 11; the unsuffixed ResIndexE to ResIndexP constants span exactly
	 * 0 to 11, but nothing in this file pairs them with this or any other twelve-element array.
	 */
	public static final int[] StyleableAttrsUpperD = {
		2130968655, 2130968665, 2130968666, 2130968668, 2130968669, 2130968670, 2130969111, 2130969112, 
		2130969336, 2130969401, 2130969811, 2130969812};

	/**
	 * Nine values: one from the smaller range at index 0, then eight larger ones.
	 */
	public static final int[] StyleableAttrsUpperQ = {
		16843065, 2130969101, 2130969135, 2130969349, 2130969549, 2130969551, 2130969777, 2130969780, 
		2130969782};

	/**
	 * Twelve values whose last three, 2130969415, 2130969417 and 2130969418, also sit at indices
	 * 16 to 18 of StyleableAttrsUpperV and at 3 to 5 of StyleableAttrsUpperG2.
	 */
	public static final int[] StyleableAttrsUpperR = {
		2130968663, 2130968982, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969104, 
		2130969392, 2130969415, 2130969417, 2130969418};

	public static final int[] StyleableAttrsUpperS = {
		16843072, 2130969151};

	/**
	 * Indices 13 to 19 hold the same seven values as StyleableAttrsUpperG2 in the same order, so
	 * UpperG2[i] equals UpperV[i + 13] for i from 0 to 6; for instance UpperG2[3] and UpperV[16]
	 * are both 2130969415.
	 */
	public static final int[] StyleableAttrsUpperV = {
		16843039, 16843040, 16843840, 2130968663, 2130968682, 2130968683, 2130968684, 2130968685, 
		2130968686, 2130968688, 2130968689, 2130968690, 2130969089, 2130969293, 2130969294, 2130969295, 
		2130969415, 2130969417, 2130969418, 2130969421, 2130969522, 2130969525};

	public static final int[] StyleableAttrsLowerR0 = {
		2130968629};

	/**
	 * Thirteen values; the first two, 16843071 and 16843072, are also indices 11 and 12 of
	 * StyleableAttrsC2.
	 */
	public static final int[] StyleableAttrsLowerS0 = {
		16843071, 16843072, 2130968736, 2130968737, 2130968738, 2130968740, 2130968741, 2130968742, 
		2130968882, 2130968883, 2130968885, 2130968886, 2130968888};

	/**
	 * Seven smaller values come first, then the larger ones in ascending order; 16843237 at index
	 * 6 also appears in StyleableAttrsB3 at index 5 and in StyleableAttrsUpperT3 at index 0.
	 */
	public static final int[] StyleableAttrsLowerT0 = {
		16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968763, 2130968764, 
		2130968768, 2130968769, 2130968771, 2130968772, 2130968773, 2130968775, 2130968776, 2130968777, 
		2130968778, 2130968779, 2130968780, 2130968781, 2130968786, 2130968787, 2130968788, 2130968790, 
		2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968998, 
		2130969102, 2130969115, 2130969120, 2130969497, 2130969522, 2130969525, 2130969553, 2130969709, 
		2130969724};

	/**
	 * Seven values; 2130969519 and 2130969564 sit at indices 4 and 6 here and at indices 1 and 2
	 * of StyleableAttrsV3.
	 */
	public static final int[] StyleableAttrsJ1 = {
		2130968762, 2130968782, 2130968783, 2130968784, 2130969519, 2130969562, 2130969564};

	public static final int[] StyleableAttrsR1 = {
		2130969136, 2130969138, 2130969139};

	public static final int[] StyleableAttrsS1 = {
		2130968802, 2130968805};

	/**
	 * Index 1 holds 2130969324, which is also the only value of StyleableAttrsF5.
	 */
	public static final int[] StyleableAttrsV1 = {
		2130968803, 2130969324, 2130969520};

	/**
	 * 23 values, so the highest usable index is 22.
	 */
	public static final int[] StyleableAttrsZ1 = {
		2130968817, 2130968818, 2130968819, 2130968889, 2130969013, 2130969014, 2130969015, 2130969016, 
		2130969017, 2130969018, 2130969019, 2130969020, 2130969027, 2130969084, 2130969339, 2130969505, 
		2130969507, 2130969602, 2130969750, 2130969752, 2130969753, 2130969760, 2130969764};

	/**
	 * Two consecutive values, so index i holds 2130969198 plus i.
	 */
	public static final int[] StyleableAttrsUpperX1 = {
		2130969198, 2130969199};

	/**
	 * Five values; 16843173 at index 0 is also index 2 of StyleableAttrsUpperD4 and index 0 of
	 * StyleableAttrsUpperE2.
	 */
	public static final int[] StyleableAttrsA2 = {
		16843173, 16843551, 16844359, 2130968630, 2130969180};

	public static final int[] StyleableAttrsB2 = {
		16843015, 2130968718, 2130968727, 2130968728};

	/**
	 * Several later arrays share long stretches with this one. A shared value can still sit at
	 * another index in each of them, so an index counted against this array is only valid here.
	 */
	public static final int[] StyleableAttrsC2 = {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
		16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 
		16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968636, 2130968677, 
		2130968678, 2130968679, 2130968755, 2130968871, 2130968872, 2130968960, 2130969053, 2130969054, 2130969055, 
		2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 
		2130969065, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969092, 2130969200, 2130969201, 
		2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 
		2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 
		2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 
		2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 
		2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969247, 
		2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969258, 
		2130969263, 2130969382, 2130969383, 2130969431, 2130969439, 2130969445, 2130969474, 2130969475, 2130969476, 
		2130969785, 2130969787, 2130969789, 2130969818};

	/**
	 * Starts with the same 16842948 as StyleableAttrsC2 but differs from index 1 on: 16842965
	 * here, 16842960 there.
	 */
	public static final int[] StyleableAttrsD2 = {
		16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 
		16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 
		16843701, 16843702, 16843840, 16844091, 16844092, 2130968677, 2130968678, 2130968679, 2130968755, 2130968794, 
		2130968795, 2130968796, 2130968797, 2130968798, 2130968868, 2130968871, 2130968872, 2130969053, 2130969054, 
		2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 
		2130969064, 2130969065, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969092, 2130969192, 
		2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 
		2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 
		2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 
		2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 
		2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 
		2130969245, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 
		2130969255, 2130969258, 2130969259, 2130969263};

	public static final int[] StyleableAttrsE2 = {
		2130968874, 2130969444};

	/**
	 * Matches StyleableAttrsC2 up to index 12, then inserts 16843189 and 16843190 at 13 and 14, so
	 * C2[13] and F2[15] are both 16843551. Further on it lacks some of C2's values, such as
	 * 2130969218, and has others C2 lacks. The offset between matching positions therefore changes
	 * along the array.
	 */
	public static final int[] StyleableAttrsF2 = {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
		16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 
		16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 
		2130968636, 2130968677, 2130968678, 2130968679, 2130968755, 2130968867, 2130968871, 2130968872, 2130968937, 
		2130968960, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 
		2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969067, 2130969068, 2130969069, 2130969070, 
		2130969071, 2130969092, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 
		2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 
		2130969216, 2130969217, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 
		2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 
		2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969242, 2130969243, 2130969244, 
		2130969245, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 
		2130969255, 2130969258, 2130969263, 2130969382, 2130969383, 2130969431, 2130969439, 2130969445, 2130969476, 
		2130969787, 2130969789};

	public static final int[] StyleableAttrsG2 = {
		2130969179, 2130969600};

	/**
	 * 16842931 at index 0 is also the only value of StyleableAttrsB and index 0 of
	 * StyleableAttrsUpperO2 and StyleableAttrsUpperZ4.
	 */
	public static final int[] StyleableAttrsH2 = {
		16842931, 2130969195, 2130969196, 2130969197, 2130969246, 2130969256, 2130969257};

	public static final int[] StyleableAttrsI2 = {
		2130968645, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968920, 
		2130968921, 2130968922, 2130969345};

	public static final int[] StyleableAttrsJ2 = {
		2130968642, 2130968643, 2130968676, 2130968825, 2130968965, 2130969088, 2130969571, 2130969731};

	/**
	 * Its one value, 2130968982, shows how positions differ between arrays: it is index 12 of
	 * StyleableAttrsA, index 3 of StyleableAttrsK, index 1 of StyleableAttrsUpperR and
	 * StyleableAttrsL2, and index 4 of StyleableAttrsP2.
	 */
	public static final int[] StyleableAttrsK2 = {
		2130968982};

	public static final int[] StyleableAttrsL2 = {
		2130968816, 2130968982, 2130969021, 2130969102, 2130969553, 2130969558};

	/**
	 * StyleableAttrsQ2 holds only this array's index 0 value, 2130968680, so index 0 reads the
	 * same value from both, while index 1 exists only here.
	 */
	public static final int[] StyleableAttrsM2 = {
		2130968680, 2130968681};

	/**
	 * Seventeen values, indices 0 to 16.
	 */
	public static final int[] StyleableAttrsP2 = {
		16842766, 2130968663, 2130968664, 2130968694, 2130968982, 2130968998, 2130969033, 2130969034, 
		2130969102, 2130969113, 2130969338, 2130969470, 2130969497, 2130969522, 2130969525, 2130969553, 
		2130969806};

	public static final int[] StyleableAttrsQ2 = {
		2130968680};

	/**
	 * Three values; 16842927 at index 0 is also index 0 of StyleableAttrsUpperN2 and
	 * StyleableAttrsUpperC7.
	 */
	public static final int[] StyleableAttrsS2 = {
		16842927, 2130969168, 2130969268};

	/**
	 * Seven consecutive values, so index i holds 2130969074 plus i for i from 0 to 6.
	 */
	public static final int[] StyleableAttrsV2 = {
		2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080};

	/**
	 * Five smaller values at indices 0 to 4, then five larger ones at 5 to 9.
	 */
	public static final int[] StyleableAttrsW2 = {
		16844082, 16844083, 16844095, 16844143, 16844144, 2130969072, 2130969081, 2130969082, 2130969083, 
		2130969794};

	public static final int[] StyleableAttrsX2 = {
		16843017, 16843264, 2130969085};

	/**
	 * StyleableAttrsUpperC2 drops this array's middle value, so index 1 reads 16842960 here but
	 * 16842961 there, and index 2 is valid only here.
	 */
	public static final int[] StyleableAttrsUpperB2 = {
		16842755, 16842960, 16842961};

	public static final int[] StyleableAttrsUpperC2 = {
		16842755, 16842961};

	/**
	 * Twelve values, all from the smaller range, indices 0 to 11.
	 */
	public static final int[] StyleableAttrsUpperD2 = {
		16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
		16844050, 16844051};

	public static final int[] StyleableAttrsUpperE2 = {
		16843173, 16844052};

	/**
	 * Fourteen values, indices 0 to 13.
	 */
	public static final int[] StyleableAttrsUpperF2 = {
		2130968632, 2130968691, 2130968712, 2130968890, 2130968910, 2130969129, 2130969130, 2130969131, 
		2130969132, 2130969413, 2130969499, 2130969500, 2130969502, 2130969820};

	public static final int[] StyleableAttrsUpperG2 = {
		2130969293, 2130969294, 2130969295, 2130969415, 2130969417, 2130969418, 2130969421};

	/**
	 * Nineteen values: twelve from the smaller range at indices 0 to 11, then seven larger ones.
	 */
	public static final int[] StyleableAttrsUpperH2 = {
		16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 
		16843770, 16843840, 2130968912, 2130969087, 2130969382, 2130969384, 2130969785, 2130969787, 2130969789};

	/**
	 * Shares its first 16 values with StyleableAttrsUpperK2 and has the same length, 21. From
	 * index 16 the two are shifted by one: index 16 reads 2130969822 here and 2130969821 there.
	 * 2130969826 exists only here.
	 */
	public static final int[] StyleableAttrsUpperI2 = {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 
		2130968912, 2130969087, 2130969382, 2130969384, 2130969787, 2130969789, 2130969822, 2130969823, 2130969824, 
		2130969825, 2130969826};

	public static final int[] StyleableAttrsUpperJ2 = {
		2130968912, 2130968960, 2130969087, 2130969177, 2130969384, 2130969431, 2130969433, 2130969434, 
		2130969435, 2130969436, 2130969565, 2130969787};

	public static final int[] StyleableAttrsUpperK2 = {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 
		2130968912, 2130969087, 2130969382, 2130969384, 2130969787, 2130969789, 2130969821, 2130969822, 2130969823, 
		2130969824, 2130969825};

	public static final int[] StyleableAttrsUpperL2 = {
		2130969087, 2130969384, 2130969385, 2130969386, 2130969403, 2130969405, 2130969406, 2130969791, 
		2130969792, 2130969793, 2130969815, 2130969816, 2130969817};

	/**
	 * Its run upward from 2130969200 skips 2130969234, so the element right after 2130969233 is
	 * 2130969235; positions past that point cannot be found by adding to the run's start.
	 */
	public static final int[] StyleableAttrsUpperM2 = {
		16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968677, 
		2130968678, 2130968679, 2130968755, 2130968871, 2130968872, 2130969092, 2130969200, 2130969201, 2130969202, 
		2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 
		2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 
		2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 
		2130969230, 2130969231, 2130969232, 2130969233, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 
		2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969247, 2130969248, 2130969249, 
		2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969258, 2130969263, 2130969337, 
		2130969341, 2130969348, 2130969352};

	public static final int[] StyleableAttrsUpperN2 = {
		16842927, 16842948, 16843046, 16843047, 16843048, 2130968949, 2130968954, 2130969342, 2130969552};

	public static final int[] StyleableAttrsUpperO2 = {
		16842931, 16842996, 16842997, 16843137};

	public static final int[] StyleableAttrsUpperP2 = {
		2130969133, 2130969137};

	public static final int[] StyleableAttrsUpperQ2 = {
		16843436, 16843437};

	/**
	 * Four consecutive values, so index i holds 2130968656 plus i for i from 0 to 3.
	 */
	public static final int[] StyleableAttrsUpperR2 = {
		2130968656, 2130968657, 2130968658, 2130968659};

	/**
	 * Six consecutive values, so index i holds 2130969296 plus i for i from 0 to 5.
	 */
	public static final int[] StyleableAttrsUpperW2 = {
		2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301};

	/**
	 * Three values; 16843296 at index 0 also appears in StyleableAttrsN5.
	 */
	public static final int[] StyleableAttrsUpperX2 = {
		16843296, 2130969559, 2130969560};

	/**
	 * 21 values; indices 1 to 4 hold 16843191 to 16843194, the same four values that open
	 * StyleableAttrsUpperI3.
	 */
	public static final int[] StyleableAttrsB3 = {
		16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968663, 2130968664, 2130968898, 2130968982, 
		2130969114, 2130969116, 2130969117, 2130969118, 2130969121, 2130969122, 2130969497, 2130969522, 2130969525, 
		2130969603, 2130969604};

	public static final int[] StyleableAttrsV3 = {
		2130968761, 2130969519, 2130969564};

	public static final int[] StyleableAttrsZ3 = {
		16843277, 2130968925, 2130968926, 2130968927, 2130968928, 2130969399, 2130969482, 2130969838, 2130969839, 
		2130969840};

	public static final int[] StyleableAttrsUpperI3 = {
		16843191, 16843192, 16843193, 16843194, 2130969149, 2130969161, 2130969162, 2130969169, 2130969170, 2130969174};

	public static final int[] StyleableAttrsUpperT3 = {
		16843237, 2130968739, 2130968763, 2130968765, 2130968766, 2130968767, 2130968768, 2130969497, 2130969522, 
		2130969525, 2130969597, 2130969603, 2130969604};

	/**
	 * StyleableAttrsUpperZ3 holds this array without its middle value, so index 1 reads 2130968754
	 * here and 2130969807 there; 2130969807 is also the only value of StyleableAttrsUpperR5.
	 */
	public static final int[] StyleableAttrsUpperU3 = {
		2130968727, 2130968754, 2130969807};

	public static final int[] StyleableAttrsUpperY3 = {
		2130968950, 2130968952, 2130968953, 2130968955, 2130969185};

	public static final int[] StyleableAttrsUpperZ3 = {
		2130968727, 2130969807};

	/**
	 * Just the pair 2130969522 and 2130969525, which also sit side by side in other arrays, for
	 * example at indices 20 and 21 of StyleableAttrsUpperV and at 7 and 8 of StyleableAttrsZ5.
	 */
	public static final int[] StyleableAttrsC4 = {
		2130969522, 2130969525};

	/**
	 * Differs from StyleableAttrsJ4 only at index 0, with 16843958 here and 16842804 there;
	 * indices 1 and 2 read the same values in both.
	 */
	public static final int[] StyleableAttrsF4 = {
		16843958, 16844159, 2130969267};

	public static final int[] StyleableAttrsJ4 = {
		16842804, 16844159, 2130969267};

	public static final int[] StyleableAttrsN4 = {
		2130968804, 2130969178};

	public static final int[] StyleableAttrsO4 = {
		2130969287, 2130969289, 2130969392, 2130969612, 2130969751};

	public static final int[] StyleableAttrsU4 = {
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

	public static final int[] StyleableAttrsV4 = {
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 
		16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968631, 2130968875, 2130969121, 
		2130969122, 2130969402, 2130969550, 2130969771};

	/**
	 * Nine values; indices 1 to 6 hold the consecutive 16843052 to 16843057, so index i in that
	 * range reads 16843051 plus i.
	 */
	public static final int[] StyleableAttrsW4 = {
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969469, 2130969605};

	/**
	 * Six consecutive values, so index i holds 2130969353 plus i for i from 0 to 5.
	 */
	public static final int[] StyleableAttrsX4 = {
		2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358};

	public static final int[] StyleableAttrsY4 = {
		2130968635, 2130968636, 2130968960, 2130969381, 2130969383, 2130969431, 2130969474, 2130969475, 2130969476, 
		2130969787};

	public static final int[] StyleableAttrsZ4 = {
		2130969404, 2130969407};

	public static final int[] StyleableAttrsUpperA4 = {
		2130968639, 2130968911, 2130969192, 2130969359, 2130969382, 2130969554};

	public static final int[] StyleableAttrsUpperB4 = {
		2130968929, 2130969193};

	/**
	 * Three consecutive values, 2130969661 plus the index.
	 */
	public static final int[] StyleableAttrsUpperC4 = {
		2130969661, 2130969662, 2130969663};

	public static final int[] StyleableAttrsUpperD4 = {
		16843093, 16843097, 16843173, 2130969292, 2130969522};

	public static final int[] StyleableAttrsUpperJ4 = {
		2130968663, 2130968982, 2130969147, 2130969148, 2130969153, 2130969154, 2130969158, 2130969159, 2130969160, 
		2130969172, 2130969173, 2130969174, 2130969183, 2130969343};

	public static final int[] StyleableAttrsUpperY4 = {
		2130969095, 2130969156, 2130969344, 2130969415, 2130969421};

	/**
	 * 35 values, so valid indices run from 0 to 34.
	 */
	public static final int[] StyleableAttrsUpperZ4 = {
		16842931, 16842964, 16842973, 16843039, 2130968697, 2130968952, 2130968953, 2130968971, 2130968982, 
		2130969095, 2130969148, 2130969150, 2130969152, 2130969153, 2130969154, 2130969155, 2130969160, 2130969161, 
		2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969171, 2130969174, 2130969175, 
		2130969343, 2130969522, 2130969525, 2130969606, 2130969607, 2130969608, 2130969609, 2130969772};

	public static final int[] StyleableAttrsA5 = {
		2130968801, 2130969659};

	/**
	 * Nineteen values; indices 11 to 15 hold the consecutive 2130969579 to 2130969583.
	 */
	public static final int[] StyleableAttrsB5 = {
		2130968646, 2130968957, 2130968958, 2130968959, 2130969266, 2130969333, 2130969340, 2130969387, 2130969397, 
		2130969409, 2130969498, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969773, 2130969774, 
		2130969775};

	public static final int[] StyleableAttrsC5 = {
		16843126, 16843465, 2130969412};

	public static final int[] StyleableAttrsD5 = {
		2130969594};

	public static final int[] StyleableAttrsE5 = {
		16842972, 16843551, 2130969234, 2130969382, 2130969818};

	public static final int[] StyleableAttrsF5 = {
		2130969324};

	public static final int[] StyleableAttrsH5 = {
		2130969350, 2130969810};

	public static final int[] StyleableAttrsI5 = {
		2130969414, 2130969420};

	public static final int[] StyleableAttrsJ5 = {
		16842948, 16842987, 16842993, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969194, 
		2130969496, 2130969570, 2130969586};

	public static final int[] StyleableAttrsK5 = {
		2130969142};

	public static final int[] StyleableAttrsL5 = {
		2130968687};

	public static final int[] StyleableAttrsN5 = {
		16842970, 16843039, 16843296, 16843364, 2130968806, 2130968866, 2130968931, 2130969090, 2130969123, 2130969191, 
		2130969477, 2130969478, 2130969508, 2130969509, 2130969610, 2130969619, 2130969819};

	/**
	 * Ten values with one gap: indices 0 to 4 hold 2130968893 to 2130968897, but index 5 holds
	 * 2130968899, so from there an element is 2130968894 plus its index.
	 */
	public static final int[] StyleableAttrsO5 = {
		2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968899, 2130968900, 2130968901, 2130968902, 
		2130968903};

	/**
	 * Holds all seven values from 2130968882 to 2130968888 at indices 0 to 6, while
	 * StyleableAttrsLowerS0 holds only five of them.
	 */
	public static final int[] StyleableAttrsZ5 = {
		2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130969522, 2130969525, 
		2130969603, 2130969604};

	public static final int[] StyleableAttrsUpperA5 = {
		16842766, 16842788, 16843078, 16843486, 16843487, 2130969093, 2130969094, 2130969181, 2130969182, 2130969732, 
		2130969733, 2130969734, 2130969735, 2130969736, 2130969740, 2130969741, 2130969742, 2130969746, 2130969777, 
		2130969778, 2130969779, 2130969781};

	public static final int[] StyleableAttrsUpperB5 = {
		2130969567, 2130969568, 2130969569};

	public static final int[] StyleableAttrsUpperC5 = {
		16843039, 2130968613, 2130968637, 2130968660, 2130968663, 2130968664, 2130968982, 2130969334};

	public static final int[] StyleableAttrsUpperL5 = {
		16842930, 16843126, 16843131, 16843362, 2130969453};

	/**
	 * 2130968873 at index 1 is also index 0 of StyleableAttrsUpperG7.
	 */
	public static final int[] StyleableAttrsUpperM5 = {
		16842960, 2130968873};

	public static final int[] StyleableAttrsUpperN5 = {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

	public static final int[] StyleableAttrsUpperO5 = {
		16843161};

	public static final int[] StyleableAttrsUpperP5 = {
		2130968932};

	public static final int[] StyleableAttrsUpperQ5 = {
		16843044, 16843045, 16843074, 2130969556, 2130969578, 2130969623, 2130969624, 2130969628, 2130969737, 2130969738, 
		2130969739, 2130969776, 2130969783, 2130969784};

	public static final int[] StyleableAttrsUpperR5 = {
		2130969807};

	public static final int[] StyleableAttrsUpperS5 = {
		16842754, 16842994, 16843087};

	/**
	 * 26 values: indices 0 to 21 hold 2130969631 plus the index, but index 22 holds 2130969654,
	 * skipping 2130969653, and index 23 holds 2130969656, skipping 2130969655. The last two, at 24
	 * and 25, are 2130969657 and 2130969658.
	 */
	public static final int[] StyleableAttrsUpperT5 = {
		2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 
		2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 
		2130969649, 2130969650, 2130969651, 2130969652, 2130969654, 2130969656, 2130969657, 2130969658};

	/**
	 * Sixteen values: twelve from the smaller range first, then four larger ones.
	 */
	public static final int[] StyleableAttrsUpperU5 = {
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 
		16844165, 2130969073, 2130969082, 2130969664, 2130969719};

	public static final int[] StyleableAttrsI6 = {
		2130969714};

	/**
	 * Index 0 holds 16842766, the same leading value as StyleableAttrsP2, StyleableAttrsU4 and
	 * StyleableAttrsUpperA5, while StyleableAttrsV4 holds it at index 1.
	 */
	public static final int[] StyleableAttrsK6 = {
		16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968701, 2130968702, 2130968703, 
		2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968904, 
		2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968990, 2130968991, 2130968992, 2130968993, 
		2130968994, 2130968995, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 
		2130969012, 2130969097, 2130969098, 2130969099, 2130969100, 2130969105, 2130969106, 2130969107, 2130969108, 
		2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969441, 2130969442, 2130969443, 2130969466, 
		2130969467, 2130969468, 2130969522, 2130969525, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 
		2130969616, 2130969617, 2130969618};

	public static final int[] StyleableAttrsY7 = {
		16842804, 2130968996, 2130968997};

	/**
	 * Thirty values, indices 0 to 29.
	 */
	public static final int[] StyleableAttrsUpperC7 = {
		16842927, 16843072, 2130968719, 2130968814, 2130968815, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 
		2130968881, 2130969286, 2130969288, 2130969335, 2130969343, 2130969390, 2130969391, 2130969453, 2130969611, 
		2130969613, 2130969614, 2130969750, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 
		2130969761, 2130969762};

	public static final int[] StyleableAttrsUpperD7 = {
		16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968663};

	public static final int[] StyleableAttrsUpperE7 = {
		16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969785};

	public static final int[] StyleableAttrsUpperF7 = {
		16842960, 2130968653, 2130968869, 2130968870, 2130968976, 2130969193, 2130969379, 2130969431, 2130969587, 2130969786, 2130969788};

	public static final int[] StyleableAttrsUpperG7 = {
		2130968873, 2130969491, 2130969492, 2130969493, 2130969494};

	public static final int[] StyleableAttrsUpperH7 = {
		16842752, 16842970, 2130969416, 2130969419, 2130969729};

	/**
	 * Its three values also appear in StyleableAttrsB3, at indices 0, 6 and 7 there.
	 */
	public static final int[] StyleableAttrsUpperI7 = {
		16842964, 2130968663, 2130968664};

	/**
	 * Its one value, 16842948, is also index 0 of StyleableAttrsC2, StyleableAttrsD2,
	 * StyleableAttrsF2, StyleableAttrsUpperM2 and StyleableAttrsJ5.
	 */
	public static final int[] StyleableAttrsUpperJ7 = {
		16842948};

	/**
	 * Three values from the smaller range, so only indices 0 to 2 are valid.
	 */
	public static final int[] StyleableAttrsUpperK7 = {
		16842960, 16842994, 16842995};

}
