/*
 * Holds both halves of an Android styled-attribute read: int[] arrays of attribute ids, and int
 * positions into those arrays. A caller passes one array to a lookup such as
 * Context.obtainStyledAttributes, which returns a TypedArray in the same order. It then reads each
 * value with a TypedArray getter and one of the index constants. All state is static and is set by
 * the static block, which the JVM runs once when the class is first initialized. Nothing in the
 * class ties an index constant to its array, so that pairing exists only in the calling code.
 */
package com.lanmetec.common.material;

/**
 * Each int constant is a position inside one of the int[] attribute arrays below, not a resource
 * id. Each array lists attribute ids in the order a styled-attribute lookup returns their values.
 * The class holds static data only.
 */
public final class R$styleable {
   /**
    * Many constants share a value (A2, D, G2, K3 and others are all 0) because each one indexes
    * its own array. Two equal numbers can therefore name different attributes. An index is valid
    * only for an array whose length is greater than that index.
    */
   public static final int A0;
   /**
    * Every index field is a blank final, so the language requires the static block to assign it
    * exactly once. Declaring a new one here without an assignment there, or assigning it twice,
    * fails to compile.
    */
   public static final int A1;
   public static final int A2;
   public static final int A3;
   public static final int A4;
   public static final int A5;
   public static final int A6;
   public static final int A7;
   public static final int B0;
   public static final int B1;
   public static final int B2;
   public static final int B3;
   public static final int B4;
   public static final int B5;
   public static final int B6;
   public static final int B7;
   public static final int C0;
   public static final int C1;
   public static final int C2;
   public static final int C3;
   public static final int C4;
   public static final int C5;
   public static final int C6;
   public static final int C7;
   /**
    * Single-letter names are split between the two kinds of field: D is an int index while d is an
    * int[] array, and both are legal because Java names are case-sensitive. Passing an index where
    * an array is expected fails to compile. Passing one index constant in place of another still
    * compiles and reads a different slot.
    */
   public static final int D;
   public static final int D0;
   public static final int D1;
   public static final int D3;
   public static final int D4;
   public static final int D5;
   public static final int D7;
   public static final int E;
   public static final int E0;
   public static final int E1;
   public static final int E3;
   public static final int E4;
   public static final int E5;
   public static final int E6;
   public static final int E7;
   public static final int F;
   public static final int F0;
   public static final int F1;
   public static final int F3;
   public static final int F7;
   public static final int G;
   public static final int G0;
   public static final int G1;
   public static final int G2;
   public static final int G3;
   public static final int G6;
   public static final int G7;
   public static final int H;
   public static final int H0;
   public static final int H1;
   public static final int H2;
   public static final int H3;
   public static final int H6;
   public static final int H7;
   public static final int I;
   public static final int I0;
   public static final int I1;
   public static final int I2;
   public static final int I3;
   public static final int I6;
   public static final int I7;
   public static final int J;
   public static final int J0;
   public static final int J1;
   public static final int J6;
   public static final int J7;
   public static final int K0;
   public static final int K1;
   public static final int K3;
   public static final int K4;
   public static final int K5;
   public static final int K6;
   public static final int K7;
   public static final int L;
   public static final int L0;
   public static final int L1;
   public static final int L3;
   public static final int L6;
   public static final int L7;
   public static final int M;
   public static final int M0;
   public static final int M3;
   public static final int M4;
   public static final int M5;
   public static final int M6;
   public static final int M7;
   public static final int N;
   public static final int N0;
   public static final int N1;
   public static final int N2;
   public static final int N3;
   public static final int N5;
   public static final int N6;
   public static final int N7;
   public static final int O;
   public static final int O0;
   public static final int O1;
   public static final int O2;
   public static final int O3;
   public static final int O5;
   public static final int O6;
   public static final int P;
   public static final int P0;
   public static final int P2;
   public static final int P3;
   public static final int P4;
   public static final int P6;
   public static final int P7;
   public static final int Q;
   public static final int Q0;
   public static final int Q2;
   public static final int Q3;
   public static final int Q4;
   public static final int Q5;
   public static final int Q6;
   public static final int Q7;
   public static final int R;
   public static final int R0;
   public static final int R4;
   public static final int R5;
   public static final int R6;
   public static final int R7;
   public static final int S;
   public static final int S0;
   public static final int S3;
   public static final int S4;
   public static final int S5;
   public static final int S6;
   public static final int T;
   public static final int T0;
   public static final int T2;
   public static final int T3;
   public static final int T4;
   public static final int T5;
   public static final int T6;
   public static final int U;
   public static final int U0;
   public static final int U2;
   public static final int U4;
   public static final int U5;
   public static final int U6;
   public static final int U7;
   public static final int V;
   public static final int V0;
   public static final int V1;
   public static final int V2;
   public static final int V3;
   public static final int V4;
   public static final int V5;
   public static final int V6;
   public static final int V7;
   public static final int W0;
   public static final int W1;
   public static final int W2;
   public static final int W4;
   public static final int W5;
   public static final int W6;
   public static final int W7;
   public static final int X;
   public static final int X0;
   public static final int X1;
   public static final int X2;
   public static final int X3;
   public static final int X4;
   public static final int X5;
   public static final int X6;
   public static final int X7;
   public static final int Y;
   public static final int Y0;
   public static final int Y1;
   public static final int Y2;
   public static final int Y3;
   public static final int Y4;
   public static final int Y5;
   public static final int Y6;
   public static final int Y7;
   public static final int Z;
   public static final int Z0;
   public static final int Z2;
   public static final int Z5;
   public static final int Z6;
   public static final int Z7;
   public static final int a0;
   public static final int a1;
   public static final int a2;
   public static final int a3;
   public static final int a4;
   public static final int a5;
   public static final int a6;
   public static final int a7;
   public static final int a8;
   public static final int b0;
   public static final int b1;
   public static final int b2;
   public static final int b3;
   public static final int b4;
   public static final int b5;
   public static final int b6;
   public static final int b7;
   public static final int c0;
   public static final int c1;
   public static final int c3;
   public static final int c6;
   public static final int c7;
   public static final int d0;
   public static final int d1;
   public static final int d2;
   public static final int d3;
   public static final int d4;
   public static final int d5;
   public static final int d6;
   public static final int d7;
   public static final int e0;
   public static final int e1;
   public static final int e2;
   public static final int e3;
   public static final int e4;
   public static final int e5;
   public static final int e6;
   public static final int e7;
   public static final int f0;
   public static final int f1;
   public static final int f2;
   public static final int f3;
   public static final int f4;
   public static final int f5;
   public static final int f6;
   public static final int f7;
   public static final int g0;
   public static final int g1;
   public static final int g2;
   public static final int g3;
   public static final int g5;
   public static final int g6;
   public static final int g7;
   public static final int h0;
   public static final int h1;
   public static final int h2;
   public static final int h3;
   public static final int h5;
   public static final int h6;
   public static final int h7;
   public static final int i0;
   public static final int i1;
   public static final int i2;
   public static final int i3;
   public static final int i5;
   public static final int i6;
   public static final int i7;
   public static final int j1;
   public static final int j2;
   public static final int j3;
   public static final int j5;
   public static final int j6;
   public static final int j7;
   public static final int k0;
   public static final int k1;
   public static final int k2;
   public static final int k3;
   public static final int k4;
   public static final int k5;
   public static final int k6;
   public static final int k7;
   public static final int l;
   public static final int l0;
   public static final int l1;
   public static final int l2;
   public static final int l4;
   public static final int l5;
   public static final int l6;
   public static final int l7;
   public static final int m;
   public static final int m0;
   public static final int m2;
   public static final int m3;
   public static final int m4;
   public static final int m5;
   public static final int m6;
   public static final int m7;
   public static final int n;
   public static final int n0;
   public static final int n1;
   public static final int n2;
   public static final int n3;
   public static final int n4;
   public static final int n5;
   public static final int n6;
   public static final int n7;
   public static final int o;
   public static final int o0;
   public static final int o1;
   public static final int o2;
   public static final int o3;
   public static final int o4;
   public static final int o5;
   public static final int o6;
   public static final int o7;
   public static final int p;
   public static final int p0;
   public static final int p1;
   public static final int p2;
   public static final int p4;
   public static final int p5;
   public static final int p7;
   public static final int q;
   public static final int q0;
   public static final int q1;
   public static final int q2;
   public static final int q3;
   public static final int q4;
   public static final int q5;
   public static final int q6;
   public static final int q7;
   public static final int r;
   public static final int r0;
   public static final int r1;
   public static final int r2;
   public static final int r3;
   public static final int r4;
   public static final int r5;
   public static final int r6;
   public static final int r7;
   public static final int s;
   public static final int s0;
   public static final int s1;
   public static final int s3;
   public static final int s4;
   public static final int s5;
   public static final int s6;
   public static final int s7;
   public static final int t0;
   public static final int t1;
   public static final int t2;
   public static final int t3;
   public static final int t4;
   public static final int t5;
   public static final int t6;
   public static final int t7;
   public static final int u0;
   public static final int u3;
   public static final int u4;
   public static final int u5;
   public static final int u6;
   public static final int u7;
   public static final int v;
   public static final int v1;
   public static final int v2;
   public static final int v3;
   public static final int v4;
   public static final int v6;
   public static final int v7;
   public static final int w;
   public static final int w1;
   public static final int w2;
   public static final int w3;
   public static final int w4;
   public static final int w6;
   public static final int w7;
   public static final int x0;
   public static final int x1;
   public static final int x3;
   public static final int x4;
   public static final int x5;
   public static final int x6;
   public static final int x7;
   public static final int y1;
   public static final int y4;
   public static final int y5;
   public static final int y6;
   public static final int y7;
   public static final int z0;
   public static final int z1;
   public static final int z3;
   public static final int z4;
   public static final int z5;
   public static final int z6;
   public static final int z7;
   /**
    * Every array below is in strictly ascending numeric order, which styled-attribute lookup
    * relies on. Ids below 2130968576 (0x7F010000), such as 16842804, are android framework
    * attributes in package 0x01. Ids at or above it are in the application package 0x7F, so
    * framework ids always come first. Inserting, removing or reordering an entry shifts the
    * position of every later entry. Every index constant pointing past that spot then reads the
    * wrong attribute.
    */
   public static final int[] a;
   /**
    * The final modifier fixes only which array each field refers to, not the elements inside it. A
    * write such as b[0] = x compiles and changes what every later lookup with that array returns.
    */
   public static final int[] b;
   public static final int[] c;
   public static final int[] d;
   public static final int[] e;
   public static final int[] f;
   public static final int[] g;
   public static final int[] h;
   public static final int[] i;
   public static final int[] j;
   public static final int[] k;
   public static final int[] t;
   public static final int[] u;
   public static final int[] x;
   public static final int[] y;
   public static final int[] z;
   public static final int[] A;
   public static final int[] B;
   public static final int[] C;
   public static final int[] K;
   public static final int[] W;
   public static final int[] j0;
   public static final int[] v0;
   public static final int[] w0;
   public static final int[] y0;
   public static final int[] m1;
   public static final int[] u1;
   public static final int[] M1;
   public static final int[] P1;
   public static final int[] Q1;
   public static final int[] R1;
   public static final int[] S1;
   public static final int[] T1;
   public static final int[] U1;
   public static final int[] Z1;
   public static final int[] c2;
   public static final int[] s2;
   public static final int[] u2;
   public static final int[] x2;
   public static final int[] y2;
   public static final int[] z2;
   public static final int[] D2;
   public static final int[] E2;
   public static final int[] F2;
   public static final int[] J2;
   public static final int[] K2;
   public static final int[] L2;
   public static final int[] M2;
   public static final int[] R2;
   public static final int[] S2;
   public static final int[] l3;
   public static final int[] p3;
   public static final int[] y3;
   public static final int[] J3;
   public static final int[] R3;
   public static final int[] U3;
   public static final int[] W3;
   public static final int[] Z3;
   public static final int[] c4;
   public static final int[] g4;
   public static final int[] h4;
   public static final int[] i4;
   public static final int[] j4;
   public static final int[] F4;
   public static final int[] G4;
   public static final int[] H4;
   public static final int[] I4;
   public static final int[] J4;
   public static final int[] L4;
   public static final int[] N4;
   public static final int[] O4;
   public static final int[] Z4;
   public static final int[] c5;
   public static final int[] v5;
   public static final int[] w5;
   public static final int[] F5;
   public static final int[] G5;
   public static final int[] H5;
   public static final int[] I5;
   public static final int[] J5;
   public static final int[] L5;
   public static final int[] P5;
   public static final int[] p6;
   public static final int[] D6;
   public static final int[] F6;
   public static final int[] O7;
   public static final int[] S7;
   public static final int[] T7;
   public static final int[] b8;
   public static final int[] c8;
   public static final int[] d8;
   public static final int[] e8;

   static {
      // These fields are assigned in a static initializer rather than with constant expressions in
      // their declarations. They are therefore not compile-time constants: other classes read them
      // at run time, and they cannot appear as switch case labels.
      A0 = 1;
      // Assignments run by field name (A0, A1, A2 and so on), so neighbouring lines need not be
      // related: A1 is 5 while the next line sets A2 to 0.
      A1 = 5;
      A2 = 0;
      A3 = 1;
      A4 = 16;
      A5 = 3;
      A6 = 10;
      // A value of 46 needs an array with at least 47 entries. Of the arrays in this class only B,
      // with 127, and F6, with 62, are that long, so with any other array this index is out of
      // range.
      A7 = 46;
      B0 = 2;
      B1 = 6;
      B2 = 1;
      B3 = 2;
      B4 = 17;
      B5 = 4;
      B6 = 12;
      B7 = 47;
      C0 = 3;
      C1 = 7;
      C2 = 2;
      C3 = 3;
      C4 = 18;
      C5 = 5;
      C6 = 14;
      C7 = 48;
      // Index 0 is valid for every non-empty array here; only d, which is empty, has no slot for
      // it.
      D = 0;
      D0 = 4;
      D1 = 8;
      D3 = 4;
      D4 = 19;
      D5 = 6;
      D7 = 49;
      E = 1;
      E0 = 5;
      E1 = 9;
      E3 = 5;
      E4 = 20;
      E5 = 7;
      E6 = 0;
      E7 = 50;
      F = 2;
      F0 = 6;
      F1 = 10;
      F3 = 6;
      F7 = 51;
      G = 3;
      G0 = 7;
      G1 = 11;
      G2 = 0;
      G3 = 7;
      G6 = 0;
      // The run jumps from F7 = 51 to G7 = 54, and no constant in the class takes 52 or 53. Those
      // two slots still count, so G7 and every later value in this run keep their meaning only
      // while both entries stay in place.
      G7 = 54;
      H = 4;
      H0 = 8;
      H1 = 12;
      H2 = 1;
      H3 = 8;
      H6 = 1;
      H7 = 55;
      I = 5;
      I0 = 9;
      I1 = 13;
      I2 = 2;
      I3 = 9;
      I6 = 2;
      I7 = 56;
      J = 6;
      J0 = 10;
      J1 = 14;
      J6 = 3;
      J7 = 57;
      K0 = 11;
      K1 = 15;
      K3 = 0;
      K4 = 0;
      K5 = 0;
      K6 = 4;
      K7 = 58;
      L = 0;
      L0 = 12;
      L1 = 16;
      L3 = 1;
      L6 = 5;
      L7 = 59;
      M = 1;
      M0 = 13;
      M3 = 2;
      M4 = 0;
      M5 = 0;
      M6 = 6;
      M7 = 60;
      N = 2;
      N0 = 14;
      N1 = 0;
      N2 = 0;
      N3 = 3;
      N5 = 1;
      N6 = 7;
      // N7 = 61 is the largest index here, so it needs an array with at least 62 entries. F6 has
      // exactly 62, making 61 its last valid position.
      N7 = 61;
      O = 3;
      O0 = 15;
      O1 = 1;
      O2 = 1;
      O3 = 4;
      O5 = 2;
      O6 = 8;
      P = 4;
      P0 = 16;
      P2 = 2;
      P3 = 8;
      P4 = 0;
      P6 = 9;
      P7 = 0;
      Q = 5;
      Q0 = 17;
      Q2 = 3;
      Q3 = 9;
      Q4 = 1;
      Q5 = 0;
      Q6 = 10;
      Q7 = 1;
      R = 6;
      R0 = 18;
      R4 = 2;
      R5 = 1;
      R6 = 11;
      R7 = 2;
      S = 7;
      S0 = 19;
      S3 = 0;
      S4 = 3;
      S5 = 2;
      S6 = 12;
      T = 8;
      T0 = 20;
      T2 = 0;
      T3 = 1;
      T4 = 4;
      T5 = 3;
      T6 = 13;
      U = 9;
      U0 = 21;
      U2 = 1;
      U4 = 5;
      U5 = 4;
      U6 = 14;
      U7 = 0;
      V = 10;
      V0 = 22;
      V1 = 1;
      V2 = 2;
      V3 = 0;
      V4 = 6;
      V5 = 5;
      V6 = 15;
      V7 = 1;
      W0 = 23;
      W1 = 2;
      W2 = 3;
      W4 = 7;
      W5 = 6;
      W6 = 16;
      W7 = 2;
      X = 0;
      X0 = 24;
      X1 = 3;
      X2 = 4;
      X3 = 0;
      X4 = 8;
      X5 = 7;
      X6 = 17;
      X7 = 3;
      Y = 1;
      Y0 = 25;
      Y1 = 4;
      Y2 = 5;
      Y3 = 1;
      Y4 = 9;
      Y5 = 8;
      Y6 = 18;
      Y7 = 4;
      Z = 2;
      // A0 through Z0 rise by one from 1 to 26 in name order, and the values continue with a1 = 27
      // up to i1 = 35. Index 26 needs at least 27 entries, which only a (29), S7 (30), y0 (40), F6
      // (62) and B (127) have.
      Z0 = 26;
      Z2 = 6;
      Z5 = 9;
      Z6 = 19;
      Z7 = 5;
      a0 = 3;
      a1 = 27;
      a2 = 0;
      a3 = 7;
      a4 = 0;
      a5 = 0;
      a6 = 10;
      // a7 through z7 rise by one from 20 to 45, and A7 to N7 carry on from 46 to 61. Every value
      // from 40 up fits only B or F6, because y0, the next longest array, stops at index 39.
      a7 = 20;
      a8 = 6;
      b0 = 4;
      b1 = 28;
      b2 = 1;
      b3 = 8;
      b4 = 1;
      b5 = 1;
      b6 = 11;
      b7 = 21;
      c0 = 5;
      c1 = 29;
      c3 = 9;
      c6 = 12;
      c7 = 22;
      d0 = 6;
      d1 = 30;
      d2 = 0;
      d3 = 10;
      d4 = 0;
      d5 = 0;
      d6 = 13;
      d7 = 23;
      e0 = 7;
      e1 = 31;
      e2 = 1;
      e3 = 11;
      e4 = 1;
      e5 = 1;
      e6 = 14;
      e7 = 24;
      f0 = 8;
      f1 = 32;
      f2 = 2;
      f3 = 12;
      f4 = 2;
      f5 = 2;
      f6 = 15;
      f7 = 25;
      g0 = 9;
      g1 = 33;
      g2 = 3;
      g3 = 13;
      g5 = 3;
      g6 = 16;
      g7 = 26;
      h0 = 10;
      h1 = 34;
      h2 = 4;
      h3 = 14;
      h5 = 4;
      h6 = 17;
      h7 = 27;
      i0 = 11;
      i1 = 35;
      i2 = 5;
      i3 = 15;
      i5 = 5;
      i6 = 18;
      i7 = 28;
      // The values in this run go 35 then 37, with no constant set to 36. The entry at that
      // position still takes up a slot, so it must stay for 37 and later indices to keep their
      // meaning.
      j1 = 37;
      j2 = 6;
      j3 = 18;
      j5 = 6;
      j6 = 19;
      j7 = 29;
      k0 = 0;
      k1 = 38;
      k2 = 7;
      k3 = 19;
      k4 = 0;
      k5 = 7;
      k6 = 20;
      k7 = 30;
      l = 0;
      l0 = 1;
      // 39 is the last valid position in y0, which holds 40 entries; apart from y0, only B and F6
      // are long enough for it.
      l1 = 39;
      l2 = 8;
      l4 = 1;
      l5 = 8;
      l6 = 21;
      l7 = 31;
      m = 1;
      m0 = 2;
      m2 = 9;
      m3 = 0;
      m4 = 2;
      m5 = 9;
      m6 = 22;
      m7 = 32;
      n = 2;
      n0 = 3;
      n1 = 0;
      n2 = 10;
      n3 = 1;
      n4 = 3;
      n5 = 10;
      n6 = 23;
      n7 = 33;
      o = 3;
      o0 = 4;
      o1 = 1;
      o2 = 11;
      o3 = 2;
      o4 = 4;
      o5 = 11;
      o6 = 24;
      o7 = 34;
      p = 4;
      p0 = 5;
      p1 = 2;
      p2 = 12;
      p4 = 5;
      p5 = 12;
      p7 = 35;
      q = 5;
      q0 = 6;
      q1 = 3;
      q2 = 15;
      q3 = 1;
      q4 = 6;
      q5 = 13;
      q6 = 0;
      q7 = 36;
      r = 6;
      r0 = 7;
      r1 = 4;
      r2 = 16;
      r3 = 2;
      r4 = 7;
      r5 = 14;
      r6 = 1;
      r7 = 37;
      s = 7;
      s0 = 8;
      s1 = 5;
      s3 = 3;
      s4 = 8;
      s5 = 15;
      s6 = 2;
      s7 = 38;
      t0 = 9;
      t1 = 6;
      t2 = 0;
      t3 = 4;
      t4 = 9;
      t5 = 16;
      t6 = 3;
      t7 = 39;
      u0 = 10;
      u3 = 5;
      u4 = 10;
      u5 = 17;
      u6 = 4;
      u7 = 40;
      v = 0;
      v1 = 0;
      v2 = 0;
      v3 = 6;
      v4 = 11;
      v6 = 5;
      v7 = 41;
      w = 1;
      w1 = 1;
      w2 = 1;
      w3 = 7;
      w4 = 12;
      w6 = 6;
      w7 = 42;
      x0 = 3;
      x1 = 2;
      x3 = 8;
      x4 = 13;
      x5 = 0;
      x6 = 7;
      x7 = 43;
      y1 = 3;
      y4 = 14;
      y5 = 1;
      y6 = 8;
      y7 = 44;
      z0 = 0;
      z1 = 4;
      z3 = 0;
      z4 = 15;
      z5 = 2;
      z6 = 9;
      z7 = 45;
      // One attribute id sits at different positions in different arrays. For example, 2130968900
      // is at index 12 here, index 1 in K and W, index 4 in c2 and index 3 in k. An index taken
      // from one array cannot be reused with another.
      a = new int[]{2130968681, 2130968688, 2130968689, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830,
            2130968831, 2130968858, 2130968868, 2130968869, 2130968900, 2130968967, 2130968973, 2130968981,
            2130968982, 2130968985, 2130968998, 2130969012, 2130969127, 2130969160, 2130969195, 2130969203,
            2130969204, 2130969292, 2130969295, 2130969379, 2130969389};
      // A single-entry array, so 0 is its only valid index. The same holds for c, v0, s2, G4, H5,
      // J4, L4, D6, U3, J5 and d8.
      b = new int[]{16842931};
      // 16843071 is also w0[0] and T7[3]. T7 places three smaller ids ahead of it, so index 0
      // reads this attribute from c and w0 but a different one from T7.
      c = new int[]{16843071};
      // The empty array has no valid index. A lookup with it yields no attribute values, and any
      // index read against it is out of range.
      d = new int[0];
      // Five of these six ids are also in a, at other positions: 2130969389 is index 5 here but 28
      // in a, and 2130968967 is index 3 here but 13 in a. 2130968793 at index 2 has no counterpart
      // in a, so e is not a subset of a.
      e = new int[]{2130968681, 2130968688, 2130968793, 2130968967, 2130969295, 2130969389};
      f = new int[]{2130968922, 2130969000};
      // One framework id at index 0 is followed by seven application ids at 1 through 7.
      g = new int[]{16842994, 2130968737, 2130968738, 2130969116, 2130969117, 2130969157, 2130969247, 2130969259};
      // G5 holds the same six ids in the same order, but it is a separate array object. Editing
      // one does not change the other.
      h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
      // 16843161 sits at index 1 here but at index 0 in j and H5, because 16842960 is smaller and
      // sorts ahead of it only in this array.
      i = new int[]{16842960, 16843161};
      j = new int[]{16843161, 16843849, 16843850, 16843851};
      // Three framework ids fill indices 0 to 2, so application ids start at 3. The id at index 0,
      // 16842964, is also at index 0 in j4 and c8.
      k = new int[]{16842964, 16843919, 16844096, 2130968900, 2130968923, 2130969107, 2130969108, 2130969286};
      t = new int[]{2130969280, 2130969281, 2130969283, 2130969284};
      u = new int[]{2130969105, 2130969106};
      x = new int[]{16843033, 2130969271, 2130969377, 2130969378};
      y = new int[]{16843074, 2130969373, 2130969374, 2130969375};
      // All seven ids are framework attributes, starting with 16842804, so no application
      // attribute is read through this array.
      z = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
      // The one framework id (16842804) sits at index 0, ahead of the 0x7F ids, so the first
      // application attribute here is at index 1.
      A = new int[]{16842804, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968884, 2130968885,
            2130968886, 2130968887, 2130968889, 2130968890, 2130968891, 2130968892, 2130968903, 2130968945,
            2130968948, 2130968957, 2130969044, 2130969109, 2130969331, 2130969359};
      // This is the longest array. Its two framework ids fill indices 0 and 1, and application ids
      // start at index 2.
      B = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968615, 2130968660, 2130968661, 2130968662, 2130968663, 2130968672,
            2130968713, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968740, 2130968741,
            2130968757, 2130968764, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804,
            2130968805, 2130968812, 2130968813, 2130968820, 2130968838, 2130968865, 2130968866, 2130968867,
            2130968871, 2130968873, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968981,
            2130968996, 2130969112, 2130969113, 2130969114, 2130969115, 2130969118, 2130969119, 2130969120,
            2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969174, 2130969175,
            2130969176, 2130969194, 2130969196, 2130969209, 2130969211, 2130969212, 2130969213, 2130969231,
            2130969232, 2130969233, 2130969234, 2130969268, 2130969269, 2130969303, 2130969342, 2130969344,
            2130969345, 2130969346, 2130969348, 2130969349, 2130969350, 2130969351, 2130969354, 2130969355,
            2130969391, 2130969393, 2130969394, 2130969395, 2130969414, 2130969416, 2130969417, 2130969418,
            2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425};
      C = new int[]{2130968682, 2130968692, 2130968694, 2130968983, 2130969151, 2130969163, 2130969413};
      // The last three entries, at indices 8, 9 and 10, are the same ids as F2, where they sit at
      // indices 0, 1 and 2.
      K = new int[]{2130968690, 2130968900, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968974,
            2130969168, 2130969170, 2130969171};
      // W shares its first two ids with K, so indices 0 and 1 read the same two attributes from
      // either array; from index 2 on the contents differ. 2130969027 sits at index 9 here, as it
      // does in y3, but at 19 in j4.
      W = new int[]{2130968690, 2130968900, 2130969004, 2130969007, 2130969009, 2130969010, 2130969013, 2130969025,
            2130969026, 2130969027, 2130969043, 2130969155};
      // The pair 2130969237, 2130969240 closes this array at indices 10 and 11. The same pair
      // appears at a different position in each other array that holds it: 35 and 36 in y0, 13 and
      // 14 in c2, 16 and 17 in S2, 5 and 6 in J3, 0 and 1 in W3, and 52 and 53 in F6.
      j0 = new int[]{16843840, 2130968690, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968708,
            2130968709, 2130968710, 2130969237, 2130969240};
      v0 = new int[]{2130968664};
      w0 = new int[]{16843071, 16843072, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749, 2130968750,
            2130968832, 2130968833, 2130968834, 2130968835, 2130968836};
      // 40 entries: six framework ids at 0 to 5, then application ids from 6 to 39.
      y0 = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968760, 2130968761, 2130968763,
            2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773,
            2130968774, 2130968775, 2130968780, 2130968781, 2130968782, 2130968784, 2130968786, 2130968787,
            2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968914, 2130968972, 2130968986,
            2130968990, 2130969218, 2130969237, 2130969240, 2130969245, 2130969356, 2130969360};
      m1 = new int[]{2130968759, 2130968776, 2130968777, 2130968778, 2130969236, 2130969260, 2130969261};
      u1 = new int[]{2130968796, 2130968797, 2130968837, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928,
            2130968929, 2130968930, 2130969153, 2130969220, 2130969222, 2130969287, 2130969379, 2130969380,
            2130969390};
      M1 = new int[]{2130969050, 2130969051};
      P1 = new int[]{16843173, 16843551, 16844359, 2130968665, 2130969040};
      Q1 = new int[]{16843015, 2130968735, 2130968742, 2130968743};
      R1 = new int[]{2130969029, 2130969285};
      // 16842931 heads this array, K2 and b, so index 0 reads that attribute from all three; here
      // the application ids start at 1.
      S1 = new int[]{16842931, 2130969047, 2130969048, 2130969049, 2130969093, 2130969102, 2130969103};
      T1 = new int[]{2130968670, 2130968671, 2130968695, 2130968798, 2130968888, 2130968960, 2130969267, 2130969363};
      U1 = new int[]{2130968900, 2130968931, 2130968972, 2130969245, 2130969257};
      Z1 = new int[]{2130968700, 2130968701};
      // 16842766 at index 0 is the only framework id among these 17 entries. The same id also
      // opens g4 and F6, but it sits at index 1 in h4, where 16842754 sorts ahead of it.
      c2 = new int[]{16842766, 2130968690, 2130968691, 2130968712, 2130968900, 2130968914, 2130968938, 2130968939,
            2130968972, 2130968984, 2130969152, 2130969201, 2130969218, 2130969237, 2130969240, 2130969245,
            2130969409};
      // Its single id equals Z1[0], so index 0 reads the same attribute from s2 and Z1. Z1 also
      // has an index 1 that s2 lacks.
      s2 = new int[]{2130968700};
      u2 = new int[]{2130969021, 2130969110};
      x2 = new int[]{2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955};
      y2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968947, 2130968956, 2130968957, 2130968958,
            2130969407};
      z2 = new int[]{16843017, 16843264, 2130968959};
      // All twelve ids are framework attributes, so no application attribute is read through this
      // array; E2 below likewise holds only two framework ids.
      D2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
      E2 = new int[]{16843173, 16844052};
      // Same three ids as the tail of K, but here they start at index 0.
      F2 = new int[]{2130969168, 2130969170, 2130969171};
      J2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968869, 2130968872, 2130969154, 2130969244};
      K2 = new int[]{16842931, 16842996, 16842997, 16843137};
      L2 = new int[]{16843436, 16843437};
      M2 = new int[]{2130968683, 2130968684, 2130968685, 2130968686};
      R2 = new int[]{2130969129, 2130969130, 2130969131, 2130969132, 2130969133};
      // 20 entries: five framework ids at 0 to 4, then application ids at 5 to 19. 2130968846 at
      // index 7 is the id that O4 skips between 2130968845 and 2130968847.
      S2 = new int[]{16843191, 16843192, 16843193, 16843194, 16843237, 2130968690, 2130968691, 2130968846, 2130968900,
            2130968985, 2130968987, 2130968988, 2130968989, 2130968991, 2130968992, 2130969218, 2130969237,
            2130969240, 2130969288, 2130969289};
      // Two of these three ids also occur in m1: 2130969236 is index 1 here and 4 in m1, and
      // 2130969261 is index 2 here and 6 in m1. The first id, 2130968758, is not in m1.
      l3 = new int[]{2130968758, 2130969236, 2130969261};
      p3 = new int[]{16843277, 2130968859, 2130968860, 2130968861, 2130968862, 2130969210, 2130969426, 2130969427,
            2130969428};
      // The first four ids match those of S2, so indices 0 to 3 read the same attributes from
      // both. At index 4 the two part: S2 holds framework id 16843237 there, while y3 goes
      // straight on to application ids.
      y3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969005, 2130969014, 2130969015, 2130969022,
            2130969023, 2130969027};
      // 2130969288 and 2130969289 take indices 8 and 9 here, 18 and 19 in S2, and 0 and 1 in Z4.
      J3 = new int[]{16843237, 2130968747, 2130968760, 2130968762, 2130969218, 2130969237, 2130969240, 2130969282,
            2130969288, 2130969289};
      // 2130969410 is at index 1 here, but at index 0 in U3 and J5, which hold only that id.
      R3 = new int[]{2130968742, 2130969410};
      U3 = new int[]{2130969410};
      W3 = new int[]{2130969237, 2130969240};
      Z3 = new int[]{16844159, 2130969109};
      // c4 is Z3 with 16842804 placed in front, which shifts both shared ids up by one: 16844159
      // moves from index 0 to 1, and 2130969109 from 1 to 2.
      c4 = new int[]{16842804, 16844159, 2130969109};
      // The first five ids also appear in h4, but at indices 1, 2, 4, 5 and 6 there rather than 0
      // to 4. The sixth, 16843232, is not in h4, which jumps from 16843231 to 16843233.
      g4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
      // 23 entries, of which the first 13 (indices 0 to 12) are framework ids; application ids run
      // from 13 to 22.
      h4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968666, 2130968825,
            2130968991, 2130968992, 2130969165, 2130969243, 2130969397};
      i4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969200, 2130969290};
      // 21 entries, with three framework ids at 0 to 2. Ids shared with W keep their order but not
      // their positions: 2130969004 is index 2 in W and 5 here, and 2130969155 is 11 in W and 20
      // here.
      j4 = new int[]{16842964, 16842973, 16843039, 2130968900, 2130968966, 2130969004, 2130969006, 2130969008,
            2130969009, 2130969010, 2130969011, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018,
            2130969019, 2130969020, 2130969024, 2130969027, 2130969155};
      F4 = new int[]{16843126, 16843465, 2130969166};
      G4 = new int[]{2130969279};
      H4 = new int[]{2130969167, 2130969173};
      I4 = new int[]{16842948, 16842987, 16842993, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944,
            2130969046, 2130969217, 2130969266, 2130969272};
      J4 = new int[]{2130969001};
      L4 = new int[]{2130968707};
      N4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968786, 2130968821, 2130968863, 2130968961,
            2130968993, 2130969045, 2130969206, 2130969207, 2130969229, 2130969230, 2130969291, 2130969299,
            2130969415};
      // Ten application ids rise by one from 2130968841 to 2130968851, except that 2130968846 is
      // absent. From 2130968847 on, each id therefore sits one index lower than a count from the
      // first id gives: 2130968851 is at 9, not 10.
      O4 = new int[]{2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968847, 2130968848, 2130968849,
            2130968850, 2130968851};
      Z4 = new int[]{2130969288, 2130969289};
      c5 = new int[]{16842788, 16843078, 16843486, 16843487, 2130968963, 2130968964, 2130969041, 2130969042,
            2130969364, 2130969365, 2130969366, 2130969370, 2130969371, 2130969372, 2130969400, 2130969401,
            2130969402, 2130969403};
      v5 = new int[]{2130969263, 2130969264, 2130969265};
      w5 = new int[]{16843039, 2130968613, 2130968667, 2130968687, 2130968690, 2130968691, 2130968900, 2130969149};
      // 2130969195 is index 4 here, 22 in a and 17 in S7. 16843126 is index 1 here but 0 in F4,
      // which has no smaller id ahead of it.
      F5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969195};
      // Same contents and order as h.
      G5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
      H5 = new int[]{16843161};
      I5 = new int[]{16843044, 16843045, 16843074, 2130969246, 2130969270, 2130969301, 2130969302, 2130969304,
            2130969367, 2130969368, 2130969369, 2130969399, 2130969404, 2130969405};
      J5 = new int[]{2130969410};
      L5 = new int[]{16842754, 16842994, 16843087};
      // 25 ids rise by one from 2130969305, except that 2130969327 is absent. Positions 0 to 21
      // hold 2130969305 to 2130969326, and 2130969328 to 2130969330 sit at 22 to 24.
      P5 = new int[]{2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312,
            2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
            2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969328, 2130969329,
            2130969330};
      // 16 entries: twelve framework ids at 0 to 11 and four application ids at 12 to 15. Those
      // four also end A, where they sit at 16, 17, 20 and 21, so an index valid for p6 names a
      // different attribute in A.
      p6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130968948, 2130968957, 2130969331, 2130969359};
      D6 = new int[]{2130969357};
      // This array has 62 entries: three framework ids at indices 0 to 2, then 59 application ids.
      // Valid indices run from 0 to 61.
      F6 = new int[]{16842766, 16842906, 16843088, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722,
            2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968852, 2130968853,
            2130968854, 2130968855, 2130968856, 2130968857, 2130968905, 2130968906, 2130968907, 2130968908,
            2130968909, 2130968910, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920,
            2130968921, 2130968968, 2130968969, 2130968970, 2130968971, 2130968977, 2130968978, 2130968979,
            2130968980, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969183, 2130969184,
            2130969185, 2130969197, 2130969198, 2130969199, 2130969237, 2130969240, 2130969273, 2130969274,
            2130969275, 2130969276, 2130969277, 2130969296, 2130969297, 2130969298};
      // 16842804 is at index 0 here, as in z, A, y0, c4 and T7. It is the lowest id in each of
      // them, and the ascending order puts it first.
      O7 = new int[]{16842804, 2130968912, 2130968913};
      // Two framework ids occupy indices 0 and 1, so the 0x7F ids here start at index 2.
      S7 = new int[]{16842927, 16843072, 2130968736, 2130968794, 2130968795, 2130968826, 2130968827, 2130968828,
            2130968829, 2130968830, 2130968831, 2130969127, 2130969128, 2130969150, 2130969155, 2130969158,
            2130969159, 2130969195, 2130969292, 2130969293, 2130969294, 2130969379, 2130969381, 2130969382,
            2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388};
      // Six framework ids fill indices 0 to 5, and the one application id, 2130968690, comes last
      // at index 6. The same id sits at 0 in K and W, and at 1 in j0, c2 and c8.
      T7 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968690};
      // 16842970 is index 1 here but 0 in N4, because 16842752 sorts ahead of it only in this
      // array.
      b8 = new int[]{16842752, 16842970, 2130969169, 2130969172, 2130969361};
      c8 = new int[]{16842964, 2130968690, 2130968691};
      // Its only entry, 16842948, sits at index 1 in J2 and at index 0 in I4.
      d8 = new int[]{16842948};
      // This is the last assignment in the static block; once it completes, class initialization
      // is done and every field holds its final value.
      e8 = new int[]{16842960, 16842994, 16842995};
   }

   /**
    * The constructor sets no state. All data is static and ready once the class is initialized.
    */
   public R$styleable() {
   }
}
