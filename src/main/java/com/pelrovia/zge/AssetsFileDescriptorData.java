package com.pelrovia.zge;

import java.io.FileDescriptor;

/**
 * Where a pack lies in the package file, as an AssetFileDescriptor gives it; native code reads
 * Length bytes from FD at Offset. FD stays null when no pack was opened.
 */
public class AssetsFileDescriptorData
{
	/**
	 * Null means no pack was opened, and Offset and Length then carry nothing.
	 */
	public FileDescriptor	FD;
	public long	Offset;
	public long	Length;
};
