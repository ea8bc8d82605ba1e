CFLAGS = -shared -fPIC -I$(JAVA_HOME)/include -I$(JAVA_HOME)/include/linux

all: target/libau_driver.so target/libau_driver_jni.so

target/libau_driver.so: stubs/au_driver.c
	mkdir -p target
	gcc $(CFLAGS) -o $@ $<

target/libau_driver_jni.so: src/main/c/au_driver_jni.c target/libau_driver.so
	gcc $(CFLAGS) -o $@ $< -Ltarget -lau_driver -Wl,-rpath,'$$ORIGIN'
