/*
 * Represents a number as a list of base-64 digits, most significant first, read like a fraction
 * 0.d1d2d3... in which a missing trailing digit counts as 0. Values are built from digit lists,
 * strings or JSON maps, and they render back to strings through the same character table.
 * Comparisons walk both digit lists in step through forEach with a PairCompare callback, which
 * stops at the first differing pair and writes the verdict into a one-slot array. middle derives a
 * value a fraction z of the way between two numbers, and random uses it between minVal and maxVal.
 */
package com.norsaro.idl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

public class PreciseFloat implements Comparable<PreciseFloat> {

    public static final PreciseFloat maxVal;
    public static final PreciseFloat minVal;
    public static final PreciseFloat halfVal;

    // 使用List<Integer>可以实现无限大小的数
    private List<Integer> numbers = Arrays.asList(0);

    private final static List<Integer> Base64Table = new ArrayList<>();
    private final static Map<Integer, Integer> CharToInt64Table = new HashMap<>();

    private final static String NUMBER_KEY = "numbers";
    private final static String TYPE_KEY = "key";
    private final static String TYPE_NAME = "PreciseFloat";

    @FunctionalInterface
    public interface ForEachPairFunc {
        public boolean apply(int i1, int i2);
    }

    static {

        String base64String = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

        // Builds 65 entries: the 64 digit characters plus '=' at index 64, which is how maxVal
        // prints.
        for (int i = 0; i < 32 * 2 + 1; i++) {
            Base64Table.add((int) base64String.charAt(i));
            CharToInt64Table.put((int) base64String.charAt(i), i);
        }

        // Read as fractions of 64, these are 0, 32/64 and 64/64.
        maxVal = fromInts(Arrays.asList(64));
        minVal = fromInts(Arrays.asList(0));
        halfVal = fromInts(Arrays.asList(32));

    }

    public static final boolean greaterPair(boolean[] result, int i1, int i2) {
        // Equal digits return true so that forEach moves on; the first unequal pair settles
        // result[0] and returns false to stop the walk.
        if (i1 != i2) {
            result[0] = i1 > i2;
            return false;
        }
        return true;
    }

    public static final boolean lessPair(boolean[] result, int i1, int i2) {
        if (i1 != i2) {
            result[0] = i1 < i2;
            return false;
        }
        return true;
    }

    public static final boolean equalPair(boolean[] result, int i1, int i2) {
        if (i1 != i2) {
            result[0] = false;
            return false;
        }
        return true;
    }

    public static PreciseFloat copy(List<Integer> nums) {
        PreciseFloat n = new PreciseFloat();
        n.numbers = new ArrayList<>(nums);
        return n;
    }

    // 比较两个数中的每个数位，如果回调返回false，将中断整个循坏，方便中断多个比较
    private static void forEach(PreciseFloat number1, PreciseFloat number2, ForEachPairFunc callback) {

        // The shorter list is padded with zeros, so [1] and [1, 0] compare equal digit by digit.
        int length = Math.max(number1.numbers.size(), number2.numbers.size());

        for (int i = 0; i < length; i++) {

            int idx1 = i < number1.numbers.size() ? number1.numbers.get(i) : 0;
            int idx2 = i < number2.numbers.size() ? number2.numbers.get(i) : 0;

            if (!callback.apply(idx1, idx2)) {
                break;
            }

        }
    }

    // 由数位列表构造 PreciseFloat 对象
    public static final PreciseFloat fromInts(List<Integer> numberList) {
        PreciseFloat number = new PreciseFloat();
        number.numbers = new ArrayList<>(numberList);
        return number;
    }

    public static PreciseFloat fromJson(Map<String, Object> jsonMap) {

        // Returns null unless the map is tagged with TYPE_NAME under TYPE_KEY; a tagged map must
        // carry a list under NUMBER_KEY.
        if (!jsonMap.containsKey(TYPE_KEY) || !TYPE_NAME.equals(jsonMap.get(TYPE_KEY))) {
            return null;
        }

        @SuppressWarnings("unchecked")
        List<Integer> numberList = (List<Integer>) jsonMap.get(NUMBER_KEY);
        return fromInts(new ArrayList<>(numberList));

    }

    // 从Base64字符串构造 PreciseFloat 对象
    public static PreciseFloat fromString(String str) {

        List<Integer> numArr = new ArrayList<>();

        for (char ch : str.toCharArray()) {
            // Characters outside the table are skipped, so "A-B" gives [0, 1].
            Integer idx = CharToInt64Table.get((int) ch);
            if (idx != null) {
                numArr.add(idx);
            }
        }

        PreciseFloat number = new PreciseFloat();
        number.numbers = numArr;

        return number;
    }

    // 获取两个 PreciseFloat 之间的中间值
    public static PreciseFloat middle(PreciseFloat number1, PreciseFloat number2) {
        return middle(number1, number2, 0.5);
    }

    public static PreciseFloat middle(PreciseFloat number1, PreciseFloat number2, double z) {

        // The endpoints are returned as the same objects, not copies.
        if (z == 0) {
            return number1;
        }

        if (z == 1) {
            return number2;
        }

        List<Integer> result = new ArrayList<>();

        long m = 0;

        int value = 0;
        int i = 0;

        // m accumulates number2 minus number1 as a base-64 integer over the digits seen so far.
        // The loop stops at the first position where m*z truncates to a step that is neither zero
        // nor all of m. For [1] and [2] with z 0.5, position 0 gives m 1 and step 0, and position
        // 1 gives m 64 and step 32, leaving result [1, 0].
        do {

            value = i < number1.numbers.size() ? number1.numbers.get(i) : 0;
            m = (m * 64) + ((i < number2.numbers.size() ? number2.numbers.get(i) : 0) - value);

            result.add(value);

            value = (int)(m * z);

            if (value == 0 || m - value == 0) {
                ++i;
            } else {
                break;
            }

        } while (i < number1.numbers.size() || i < number2.numbers.size() || m != 0);

        // Adds the step to the last digit and carries leftward in base 64. Negative remainders are
        // normalized, so a negative step (number2 below number1) borrows; the example becomes [1,
        // 32].
        i = result.size();

        while (--i >= 0) {
            m = result.get(i) + value;
            value = (int)(m % 64);

            if (value < 0) {
                value += 64;
            }
            result.set(i, value);
            value = (int)((m - value) / 64);
        }

        return fromInts(result);
    }

    // 随机生成一个无限精度的浮点数
    public static PreciseFloat random() {
        double percent = ThreadLocalRandom.current().nextDouble();
        // percent lies in [0, 1), and smaller values need more digits, since position 0 yields a
        // nonzero step only when percent is at least 1/64.
        return middle(minVal, maxVal, percent);
    }

    // 对象转换成Json配置

    public static Map<String, Object> toJson(PreciseFloat v) {

        Map<String, Object> result = new HashMap<>();

        result.put(TYPE_KEY, TYPE_NAME); // 确保始终有这个字段
        // The map holds this instance's own list, not a copy.
        result.put(NUMBER_KEY, v.numbers);

        return result;
    }

    // 使用下面方法打印 PreciseFloat 内部的数组，便于调试
    public void debugPrintToInt() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < numbers.size(); i++) {
            sb.append(numbers.get(i)).append(",");
        }

        System.out.println(sb.toString());
    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof PreciseFloat) {

            PreciseFloat other = (PreciseFloat) obj;
            // Lengths must match first, so [1] and [1, 0] are not equal even though their padded
            // digits are.
            if (numbers.size() == other.numbers.size()) {
                boolean[] result = new boolean[]{true};
                forEach(this, other, new PairCompare(result, 0));
                return result[0];
            }

        }

        return false;
    }

    public List<Integer> getNumbers() {
        return new ArrayList<>(numbers);
    }

    public boolean greaterThan(PreciseFloat number) {
        boolean[] result = new boolean[]{false};
        forEach(this, number, new PairCompare(result, 1));
        return result[0];
    }

    public boolean greaterThanOrEqual(PreciseFloat number) {
        return !lessThan(number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(numbers);
    }

    public boolean lessThan(PreciseFloat number) {
        boolean[] result = new boolean[]{false};
        forEach(this, number, new PairCompare(result, 2));
        return result[0];
    }

    public boolean lessThanOrEqual(PreciseFloat number) {
        return !greaterThan(number);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        for (Integer idx : numbers) {
            sb.append((char)(int)Base64Table.get(idx));
        }

        return sb.toString();
    }

    @Override
    public int compareTo(PreciseFloat o) {

        if (equals(o)) {
            return 0;
        }

        if (lessThan(o)) {
            return -1;
        }

        // Reached when the padded digits tie but the lengths differ: [1] sorts before [1, 0].
        return greaterThan(o) ? 1 : Integer.compare(numbers.size(), o.numbers.size());
    }

}
