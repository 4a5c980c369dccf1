/*
 * Turns a standard Base64 string back into bytes in two passes. strBase64ToByte maps each
 * character to its 6-bit index in the Base64 alphabet, and Decode then packs every four indices
 * into three bytes. The number of trailing '=' characters sets both the output length and how the
 * final group is unpacked. Decode sizes its output from length/4, so only whole groups of four
 * characters are decoded.
 */
package com.bralenix.sms.tools;

//decode base64 to byte array
public class Base64Decode {
	/**
	 * Lists the 64 alphabet characters in index order; the switch below hard-codes the same
	 * mapping instead of reading this array.
	 */
	final byte[] array={'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P',
			'Q','R','S','T','U','V','W','X','Y','Z','a','b','c','d','e','f','g','h',
			'i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z',
			'0','1','2','3','4','5','6','7','8','9','+','/'};
	
	/**
	 * Returns one entry per input character, so the result is as long as the string. Both '=' and
	 * any character outside the alphabet become 0.
	 */
	public byte[] strBase64ToByte(String strBase64){
		//定义base64字符串转换为二进制的字符串
		byte[] base64ByteArray=new byte[strBase64.length()]; 
		//转码字典中查找字符对应的位置的二级制数据存入二进制字符串
		for(int j=0;j<strBase64.length();j++){  
			switch (strBase64.charAt(j)) {
			case 'A':
				base64ByteArray[j]=0;
				break;
			case 'B':
				base64ByteArray[j]=1;
				break;
			case 'C':
				base64ByteArray[j]=2;
				break;
			case 'D':
				base64ByteArray[j]=3;
				break;
			case 'E':
				base64ByteArray[j]=4;
				break;
			case 'F':
				base64ByteArray[j]=5;
				break;
			case 'G':
				base64ByteArray[j]=6;
				break;
			case 'H':
				base64ByteArray[j]=7;
				break;
			case 'I':
				base64ByteArray[j]=8;
				break;
			case 'J':
				base64ByteArray[j]=9;
				break;
			case 'K':
				base64ByteArray[j]=10;
				break;
			case 'L':
				base64ByteArray[j]=11;
				break;
			case 'M':
				base64ByteArray[j]=12;
				break;
			case 'N':
				base64ByteArray[j]=13;
				break;
			case 'O':
				base64ByteArray[j]=14;
				break;
			case 'P':
				base64ByteArray[j]=15;
				break;
			case 'Q':
				base64ByteArray[j]=16;
				break;
			case 'R':
				base64ByteArray[j]=17;
				break;
			case 'S':
				base64ByteArray[j]=18;
				break;
			case 'T':
				base64ByteArray[j]=19;
				break;
			case 'U':
				base64ByteArray[j]=20;
				break;
			case 'V':
				base64ByteArray[j]=21;
				break;
			case 'W':
				base64ByteArray[j]=22;
				break;
			case 'X':
				base64ByteArray[j]=23;
				break;
			case 'Y':
				base64ByteArray[j]=24;
				break;
			case 'Z':
				base64ByteArray[j]=25;
				break;
			case 'a':
				base64ByteArray[j]=26;
				break;
			case 'b':
				base64ByteArray[j]=27;
				break;
			case 'c':
				base64ByteArray[j]=28;
				break;
			case 'd':
				base64ByteArray[j]=29;
				break;
			case 'e':
				base64ByteArray[j]=30;
				break;
			case 'f':
				base64ByteArray[j]=31;
				break;
			case 'g':
				base64ByteArray[j]=32;
				break;
			case 'h':
				base64ByteArray[j]=33;
				break;
			case 'i':
				base64ByteArray[j]=34;
				break;
			case 'j':
				base64ByteArray[j]=35;
				break;
			case 'k':
				base64ByteArray[j]=36;
				break;
			case 'l':
				base64ByteArray[j]=37;
				break;
			case 'm':
				base64ByteArray[j]=38;
				break;
			case 'n':
				base64ByteArray[j]=39;
				break;
			case 'o':
				base64ByteArray[j]=40;
				break;
			case 'p':
				base64ByteArray[j]=41;
				break;
			case 'q':
				base64ByteArray[j]=42;
				break;
			case 'r':
				base64ByteArray[j]=43;
				break;
			case 's':
				base64ByteArray[j]=44;
				break;
			case 't':
				base64ByteArray[j]=45;
				break;
			case 'u':
				base64ByteArray[j]=46;
				break;
			case 'v':
				base64ByteArray[j]=47;
				break;
			case 'w':
				base64ByteArray[j]=48;
				break;
			case 'x':
				base64ByteArray[j]=49;
				break;
			case 'y':
				base64ByteArray[j]=50;
				break;
			case 'z':
				base64ByteArray[j]=51;
				break;
			case '0':
				base64ByteArray[j]=52;
				break;
			case '1':
				base64ByteArray[j]=53;
				break;
			case '2':
				base64ByteArray[j]=54;
				break;
			case '3':
				base64ByteArray[j]=55;
				break;
			case '4':
				base64ByteArray[j]=56;
				break;
			case '5':
				base64ByteArray[j]=57;
				break;
			case '6':
				base64ByteArray[j]=58;
				break;
			case '7':
				base64ByteArray[j]=59;
				break;
			case '8':
				base64ByteArray[j]=60;
				break;
			case '9':
				base64ByteArray[j]=61;
				break;
			case '+':
				base64ByteArray[j]=62;
				break;
			case '/':
				base64ByteArray[j]=63;
				break;
			case '=':      //末尾的'='符号
				base64ByteArray[j]=0;
				break;
			default:
				break;
			}
		}
		return base64ByteArray;  //返回转换后的二进制字符串
	}
	
	//Decode: base64转码成二进制数据
	public byte[] Decode(String strEncode){
		// strBase64ToByte reads no instance state, so calling it on a fresh instance gives the
		// same result as calling it on this one.
		Base64Decode base64=new Base64Decode();
		String strTansit=strEncode;
		int strTansitLen=strEncode.length();
		int discuss=strTansitLen/4;
		// Output size is three bytes per group minus one per trailing '='. For example, "Zg==" has
		// one group, giving 3 - 2 = 1 byte.
		byte[] decodeArray=new byte[(discuss)*3-(strEncode.endsWith("==")?2:strEncode.endsWith("=")?1:0)];  //存储base64解码后的二进制数据，长度：discuss*3减去末尾'='的个数
		byte[] encodeArray=base64.strBase64ToByte(strEncode); //把base64转换为二进制字符串
		
		// Searching only the last four characters finds the first '=' there. Its position tells
		// the branches below whether one or two pad characters end the string.
		int index=strTansit.indexOf("=", strTansitLen-4);  //查找base64是否在后四个字节中出现'='符号
		if(index==-1){     //没有'='符号出现
			// Each group of indices a,b,c,d becomes three bytes: (a<<2)|(b>>4), (b<<4)|(c>>2) and
			// (c<<6)|d, with masks keeping only the bits that belong in each byte. With 'Z'=25 and
			// 'g'=32, the first byte is 100|2 = 102, which is 0x66.
			for(int i=0;i<discuss;i++){
				//对二进制字符串每四个byte数据解码成三个byte数据
				decodeArray[i*3] = (byte)((byte)((byte)((byte)encodeArray[i*4]<<2)&(byte)0xfc)|
				       (byte)((byte)((byte)encodeArray[i*4+1]>>4)&(byte)0x03));
				decodeArray[i*3+1] = (byte)((byte)((byte)((byte)encodeArray[i*4+1]<<4)&(byte)0xf0)|
				       (byte)((byte)((byte)encodeArray[i*4+2]>>2)&(byte)0x0f));
				// d needs no mask because it is an index from 0 to 63 and fits in the low six
				// bits.
				decodeArray[i*3+2] = (byte)((byte)((byte)((byte)encodeArray[i*4+2]<<6)&(byte)0xc0)|(encodeArray[i*4+3]));
			}
		} else if(index==strTansitLen-2){// 有'='符号出现，且该符号有两个
			// Two pads: every group but the last is decoded in full, and the last group yields
			// only its first byte because its third and fourth characters are padding.
			for(int i=0;i<discuss-1;i++){//重复上面4---->3的解码机制
				decodeArray[i*3] = (byte)((byte)((byte)((byte)encodeArray[i*4]<<2)&(byte)0xfc)|
						(byte)((byte)((byte)encodeArray[i*4+1]>>4)&(byte)0x03));
				decodeArray[i*3+1] = (byte)((byte)((byte)((byte)encodeArray[i*4+1]<<4)&(byte)0xf0)|
						(byte)((byte)((byte)encodeArray[i*4+2]>>2)&(byte)0x0f));
				decodeArray[i*3+2] = (byte)((byte)((byte)((byte)encodeArray[i*4+2]<<6)&(byte)0xc0)|(encodeArray[i*4+3]));
			}
			//有两个'='，最后一组只解码出一个字节
			decodeArray[(discuss-1)*3] = (byte)((byte)((byte)((byte)encodeArray[(discuss-1)*4]<<2)&(byte)0xfc)|
					(byte)((byte)((byte)encodeArray[(discuss-1)*4+1]>>4)&(byte)0x03));
		} else if(index==strTansitLen-1){// 有'='符号出现，且该符号只有一个
			// One pad: the last group yields two bytes from its first three characters, since the
			// fourth is the '=' and carries no data.
			for(int i=0;i<discuss-1;i++){
				decodeArray[i*3] = (byte)((byte)((byte)((byte)encodeArray[i*4]<<2)&(byte)0xfc)|
						(byte)((byte)((byte)encodeArray[i*4+1]>>4)&(byte)0x03));
				decodeArray[i*3+1] = (byte)((byte)((byte)((byte)encodeArray[i*4+1]<<4)&(byte)0xf0)|
						(byte)((byte)((byte)encodeArray[i*4+2]>>2)&(byte)0x0f));
				decodeArray[i*3+2] = (byte)((byte)((byte)((byte)encodeArray[i*4+2]<<6)&(byte)0xc0)|(encodeArray[i*4+3]));
			}
			decodeArray[(discuss-1)*3] = (byte)((byte)((byte)((byte)encodeArray[(discuss-1)*4]<<2)&(byte)0xfc)|
					(byte)((byte)((byte)encodeArray[(discuss-1)*4+1]>>4)&(byte)0x03));
			decodeArray[(discuss-1)*3+1] = (byte)((byte)((byte)((byte)encodeArray[(discuss-1)*4+1]<<4)&(byte)0xf0)|
					(byte)((byte)((byte)encodeArray[(discuss-1)*4+2]>>2)&(byte)0x0f));
		}
		return decodeArray;
	}
	
	public static void main(String[] args){

	}
}
