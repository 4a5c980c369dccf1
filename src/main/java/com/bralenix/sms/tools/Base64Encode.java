package com.bralenix.sms.tools;

	//encode byte array to base64;
	public class Base64Encode {
		final byte[] array={'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P',
				'Q','R','S','T','U','V','W','X','Y','Z','a','b','c','d','e','f','g','h',
				'i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z',
				'0','1','2','3','4','5','6','7','8','9','+','/'};
		
		//write encode()
		public String Encode(byte[] toEncode){
			//encode the data: byte array to base64
			byte[] text=toEncode;   //byte array to be encoded
			// transit and result are reused for every group. Each group overwrites all of the
			// slots it uses.
			byte[] transit=new byte[3];//tansit byte array
			byte[] result=new byte[4];//result after encoded: base64
	        StringBuffer sb=new StringBuffer("");//开辟一个新缓存：sb(StringBuffer对象)
	        int len=text.length; //length of the data
			// The output length is 4*ceil(len/3). For example, 5 bytes give 1 full group plus 2
			// left over, which is 8 characters.
			int discuss=len/3; //number of complete 3-byte groups
			int remainder=len%3; //the surplus of (the length)/3
			
			//byte[]---->sb;
			for(int i=0;i<discuss;i++){
				transit[0]=text[i*3];
				transit[1]=text[i*3+1];
				transit[2]=text[i*3+2];
				// >> on a negative byte sign-extends, so & 0x3f is needed to keep the index within
				// 0..63. For example, 0x66,0x73,0x3a give the indexes 25,39,12,58.
				result[0]=(byte)(((byte)transit[0]>>2)&0x3f);
				result[1]=(byte)(((byte)((byte)transit[0]<<4)&0x30)|((byte)((byte)transit[1]>>4)&0x0f));
				result[2]=(byte)(((byte)(transit[1]<<2)&0x3c)|((byte)((byte)transit[2]>>6)&0x03));
				result[3]=(byte)((transit[2])&0x3f);
				for(int j=0;j<4;j++){//j=0,第0字节;j=1,第1字节;j=2,第2字节;j=3,第3字节;
					sb=sb.append((char)array[result[j]]);// 追加到StringBuffer 对象
				}
			}
			/*
			 * 第二种情况：byte[]数据去最后一个字节，就剩余一个字节，不够三个字节，也就不足以分成6位的四份，故无法转换成base64,
			 * 必须在剩下的字节后面补2个字节，使之变成三个字节，初步计划用两个0：0x00,0x00来满足条件，如此则可以分成四个6位字节，并在base64中进行相对应的处理：
			 * 如果剩下的是一个byte：则在其后面补充两个0x00字节，分成6Bit进行base64转码，然后在extra bits后面加上两个'='符号；
			 * 如果剩下的是两个byte：则在其后面补充一个0x00字节，分成6Bit进行base64转码，然后在extra bits后面加上一个'='字符；
			 * 依然从高字节开始转；
			 * */
			if(remainder==1){   // byte[]数据去最后一个字节，就剩余一个字节，不够3个字节
				// With one byte left, its 8 bits fill two characters with zero low bits, followed
				// by "==".
				transit[0]=text[discuss*3];
				result[0]=(byte)(((byte)transit[0]>>2)&0x3f);
				result[1]=(byte)((byte)((byte)transit[0]<<4)&0x30);
				sb=sb.append((char)array[result[0]]);// 追加到StringBuffer
				sb=sb.append((char)array[result[1]]);
				sb=sb.append("==");
				}
			// With two bytes left, their 16 bits fill three characters, followed by one '='.
			if(remainder==2){ // byte[]数据去最后一个字节，就剩余两个字节，不够3个字节
				transit[0]=text[discuss*3];
				transit[1]=text[discuss*3+1];
				result[0]=(byte)(((byte)transit[0]>>2)&0x3f);
				result[1]=(byte)(((byte)((byte)transit[0]<<4)&0x30)|((byte)((byte)transit[1]>>4)&0x0f));
				result[2]=(byte)(((byte)(transit[1]<<2)&0x3c));
				for(int j=0;j<3;j++){
				sb=sb.append((char)array[result[j]]);// 追加到StringBuffer 对象
				}
				sb=sb.append("=");
			}
			String encodeData=new String(sb);
			return encodeData;
		}

		//equals(): compare the two byte arrays
		public boolean equals_byte(byte[] arrayA,byte[] arrayB,int length){
			//to compare the two byte arrays	   
			int i=0;
			// Compares only the first length bytes. Either array being shorter throws
			// ArrayIndexOutOfBoundsException, and a length of 0 returns true.
			int len=length;
			while(i<len){
				if(arrayA[i]!=arrayB[i]) break;
				i++;
			}
			boolean equalst=i==len;
			return equalst;
		}
		
		public static void main(String[] args){
			Base64Encode base64_encode=new Base64Encode();
			Base64Decode base64_decode=new Base64Decode();
			
			byte[] testArray={0x66,0x73,0x3a,0x43,0x65};//ASCII表:f->66;s->73;:->3a;C->43;e->65;
			// Five bytes produce 8 characters ending in one '=', so Decode takes its single-'='
			// branch.
			String result=base64_encode.Encode(testArray);
			byte[] result_byte=base64_decode.Decode(result);
			//如下测试：
			boolean bool=base64_encode.equals_byte(result_byte, testArray, testArray.length);
			if(bool){
				System.out.println("Base64编解码成功！");
			}
			else  System.out.println("Base64编解码失败！");		
		
			System.out.println(result);
		}
	}
