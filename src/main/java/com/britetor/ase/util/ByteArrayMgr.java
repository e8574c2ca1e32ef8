package com.britetor.ase.util;

/**
 * This is a way to keep from constantly allocating and reallocating
 * byte arrays. Once a byte array is deallocated, it can be returned
 * to the byte array heap and made available for later reuse.
 * <p>
 * This class provides methods to keep a list of previously allocated
 * byte arrays for a future requests for an array of the same (or larger)
 * size.
 */
public class ByteArrayMgr {

    public static final boolean    PASS_THROUGH = false;
    private static final boolean   printToConsole = false;

    /**
     * Rounds size up to a multiple of 1024 and reuses the smallest free array of at least that
     * size. A reused array may still hold old data.
     */
    public static synchronized byte[] alloc(int size) {

        size = calcMinSize(size);
        byte[] bytes = retrieve(size);
        if(bytes==null) {
            bytes = new byte[size];
        }

        return bytes;
    }

    public static synchronized void dealloc(byte[] bytes) {

        insert(bytes);
    }

    /**
     * Copies as much of the old contents as fits, then puts the old array up for reuse, so the
     * caller must not use it afterwards.
     */
    public static synchronized byte[] realloc(byte[] bytes, int newSize) {

        byte[] newBytes = alloc(newSize);
        if(bytes==null) return newBytes;

        int len = bytes.length;
        if(len>newSize) {
            len = newSize;
        }
        
        System.arraycopy(bytes, 0, newBytes, 0, len);

        // put the old array on the byte array heap
        dealloc(bytes);
        return newBytes;
    }

    /**
     * Grows the array by sizeToAdd. With null it simply allocates sizeToAdd.
     */
    public static synchronized byte[] reallocBy(byte[] bytes, int sizeToAdd) {

        if(bytes==null) {
            return alloc(sizeToAdd);
        }
        return realloc(bytes, bytes.length+sizeToAdd);
    }

    /**
     * This is a node of the free list. Nodes taken out are kept on s_unused so that later inserts
     * can reuse them.
     */
    private static class Header {
        private Header(byte[] bytes) {
            this.bytes = bytes;
            size = bytes.length;
            next = null;
        }

        public final static Header alloc(byte[] bytes) {
            if(s_unused == null) {
                return new Header(bytes);
            } else {
                Header retVal = s_unused;
                s_unused = retVal.next;
                retVal.bytes = bytes;
                retVal.size = bytes.length;
                retVal.next = null;
                return retVal;
            }
        }

        /**
         * Pushes the node onto the recycled list and hands back its array.
         */
        public static byte[] dealloc(Header header) {
            if(s_unused == null) {
                header.next = null;
                s_unused = header;
            } else {
                header.next = s_unused;
                s_unused = header;
            }
            return header.bytes;
        }
            
        public byte[] bytes;
        public int size = 0;
        public Header next = null;

        // recycled headers, reused by alloc()
        private static Header s_unused = null;
    }
    // free arrays, sorted by ascending size
    private static Header s_head = null;


    private static final int chunk = 1024;
    /**
     * Rounds up to the next multiple of chunk: 1 gives 1024, 1024 stays 1024, 1025 gives 2048, and
     * 0 stays 0.
     */
    private static int calcMinSize(int size) {
        int div = size % chunk;
        size = size/chunk;
        if(div != 0) ++size;
        size *= chunk;

        return size;
    }

    /**
     * Unlinks the first array, which is the smallest, of at least minSize. Returns null if none is
     * large enough.
     */
    private static byte[] retrieve(int minSize) {

        if(s_head == null) return null;

        Header current = null;
        Header last = null;

        current = s_head;
        while((current!=null) && (current.size<minSize)) {
            last = current;
            current = current.next;
        }
        if(current==null)
            return null;

        if(last==null) {
            current = s_head;
            s_head = s_head.next;
        } else {
            last.next = current.next;
        }

        return Header.dealloc(current);
    }

    /**
     * Keeps ascending order by placing the new node before the first node that is not smaller.
     * Equal sizes are therefore reused newest first.
     */
    private static void insert(byte[] bytes) {

        if(bytes==null) return;
        Header header = Header.alloc(bytes);
        if(s_head==null) {
            s_head = header;
        } else {
            Header current = null;
            Header last = null;
            int size = bytes.length;

            current = s_head;
            while((current!=null) && (current.size<size)) {
                last = current;
                current = current.next;
            }

            if(last==null) {
                header.next = s_head;
                s_head = header;
            } else {
                header.next = last.next;
                last.next = header;
            }
        }
    }
}
