/*
 * Implements CryptMAC through native routines from a library loaded at class initialization,
 * passing the node name as default-charset bytes plus a preallocated output buffer. Any exception
 * or nonzero native result becomes a RuntimeException carrying a fixed code. PIN encryption first
 * packs the ASCII input with AscToBcd, BcdToAsc unpacks such bytes, and PIN decryption returns its
 * input unchanged.
 */
package com.dc.eai.security;

public class CryptMACBean implements CryptMAC {
	static {
		System.out.println("java.library.path: "+System.getProperty("java.library.path"));
		System.loadLibrary("security");
	}
	
	public native static int GenEncrypt (byte[] NodeID, byte[] in, int insize, byte[] out);
	public native static int GenDecrypt (byte[] NodeID, byte[] in, int insize,	byte[] out);
	public native static int EncryptPIN(byte[] NodeID, byte[] in, int insize ,	byte[] out);
	public native static int DecryptPIN (byte[] NodeID, byte[] in, int insize, byte[] out);
	public native static int AttachSecurityNode (byte[] NodeID);	
	public native static int DetachSecurityNode ();
	
	public byte[] GenEncrypt(String NodeID, byte[] in) {
		byte[] node_id = NodeID.getBytes();
		int len = in.length;
		// The output buffer is 32 bytes longer than the input and is returned whole.
		byte[] out = new byte[len + 32];
		int result = 0;
		try{
			result = CryptMACBean.GenEncrypt(node_id, in, len, out);
		}catch(Exception e){
			RuntimeException ex = new RuntimeException("CRY00001");
			throw ex;
		}
		if(result != 0){
			RuntimeException ex = new RuntimeException("CRY00001");			
			throw ex;
		}
		
		return out;
	}
	
	public byte[] GenDecrypt(String NodeID, byte[] in) throws RuntimeException {
		byte[] node_id = NodeID.getBytes();
		int len = in.length;
		// Output is 32 bytes shorter than the input; an input under 32 bytes makes the size
		// negative and throws NegativeArraySizeException before the native call.
		byte[] out = new byte[len - 32];
		int result = 0;
		try{
			result = CryptMACBean.GenDecrypt(node_id, in, len, out);
		}catch(Exception e){
			RuntimeException ex = new RuntimeException("CRY00002");
			throw ex;
		}
		if(result != 0){
			RuntimeException ex = new RuntimeException("CRY00002");
			throw ex;
		}
		return out;
	}
	/**
	 * 输入一串HEX数据，输出等长度的字符串密文。
	 */
	public byte[] EncryptPIN(String NodeID, byte[] in) throws RuntimeException {
		byte[] inbuf = null;
		byte[] node_id = NodeID.getBytes();
		int len = in.length;
		byte[] out = new byte[len];
		
		int result = 0;
		// 输入参数转换为HEX数据
		inbuf = AscToBcd(in,in.length);
		// AscToBcd returns null for odd-length input or a non-F character after the first F,
		// reported as CRY00005 before any native call.
		if( inbuf == null){
			throw new RuntimeException("CRY00005");
		}
		
		try{
			result = CryptMACBean.EncryptPIN(node_id, inbuf, len, out);
		}catch(Exception e){
			RuntimeException ex = new RuntimeException("CRY00003");
			throw ex;
		}
		if(result != 0){
			RuntimeException ex = new RuntimeException("CRY00003");
			throw ex;
		}
		
		return out;
	}
	/**
	 * 直接返回输入数据。
	 */
	public byte[] DecryptPIN(String NodeID, byte[] in) throws RuntimeException {
		return in;
	}
	
    /**
     * Packs pairs of digit characters into bytes in an array of length size; e.g. "12FF" gives
     * out[0]=0x12 and out[1..3]=0xff. Returns null when size exceeds the input or is odd.
     */
    public static byte[] AscToBcd(byte[] in,int size) {//asc2bcd
        char tmp_char;
        int count;
        if (size > in.length){
                return(null);
        }else if(size % 2 == 1){
                return(null);
        }
        byte[] out = new byte[size];
        // 'f'/'F' 之后的字符必须全部为填充字符 'f'/'F'
        for (count =0;count < size;count++){
                tmp_char = (char) in[count];
                // After the first F every remaining character must be F; an F in the low position
                // still combines with the digit before it, so "1F" gives 0x1F.
                if((tmp_char == 'f')||(tmp_char == 'F')){
                        if (count % 2 == 1){
                                out[count/2] = (byte) (((in[count-1]-0x3f) << 4) +0xff) ;
                        }
                        count++;
                        while(count < size){
                                tmp_char = (char) in[count];
                                if((tmp_char == 'f')||(tmp_char == 'F')){
                                        if (count %2 == 1){
                                                out[count/2] = (byte)(0xff);
                                        }
                                }else{
                                        return(null);
                                }
                                count++;
                        }
                        break;
                }
                if (count % 2 == 1){
                        // At each odd index the two characters combine: for "12",
                        // ((0x31-0x3f)<<4)+(0x32-0x3f)+0xff = -224-13+255 = 18 = 0x12.
                        out[count/2] = (byte)((((in[count-1]-0x3f) << 4) + (in[count]-0x3f)+0xff));
					}
        }
        // Only size/2 bytes are packed, so the upper half is filled with 0xff.
        for(int x=(int)(size/2);x<size;x++){
        	out[x]=(byte)(0xff);
        }
        return out;
}

       
       /**
        * Unpacks each byte into two characters, high nibble first, by adding 0x30; e.g.
        * {0x12,0xFF} with size 2 gives "12FF". Returns null if size exceeds the input.
        */
       public static byte[] BcdToAsc(byte[] in , int size){//bcd2asc
                char tmp_char;
                int count ;
                
                if (size > in.length){
                        return null;
                }
                int asc_size = size * 2;
                byte[] out = new byte[asc_size];
                for(count=0;count<asc_size;count++){
                        tmp_char = (char) in[count/2];
                        if(count % 2 == 1){ 
                                out[count] = (byte)(((in[count/2] & 0x0f) + 0x30));
                        }else{
                                out[count] = (byte)((((in[count/2] >> 4) & 0x0f) + 0x30));
                        }
                        // A nibble of 0xF yields 0x3f and is written as ASCII F; every later
                        // nibble must then belong to a 0xff byte or the result is null.
                        if (out[count] == (byte)(0x3f)){
                                out[count] = (byte)(0x46);
                                count ++;
                                while (count < asc_size){
                                        if(in[count / 2] == (byte)0xff){
                                                out[count] = (byte)(0x46);
                                                count ++;
                                        }else{
                                                return null;
                                        }
                                }
                                return out;
                        }else if (((char)out[count]) > '9'||((char)out[count]) < '0'){
                                return null;
                        }
                }
                return out;
    }
}
