package daltevex.com.myapplication.Utils;

public class StringUtils {
    /**
     * Returns the text between the first '-' and the first space, e.g. "yyyy-MM-dd HH:mm" gives
     * "MM-dd"; empty input gives "".
     */
    public static String getDate(String date)
    {
        String strDate="";
        if (date.length()>0) {
            int first_index = date.indexOf('-');
            int end_index = date.indexOf(' ');
            strDate = date.substring(first_index + 1, end_index);
        }
        return strDate;
    }
    public static String getTime(String date)
    {
        String strDate="";
        // With no space, indexOf gives -1, so the whole string is returned.
        if (date.length()>0) {
            int first_index = date.indexOf(' ');
            strDate = date.substring(first_index + 1);
        }
        return strDate;
    }
}
