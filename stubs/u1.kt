// Stand-in for the media library's video values (package u1).
package u1

class z_2(val a: Int, val b: Int)
